package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Runs on the UI thread: shows in each slot the icon and name of the app lwOrder gives it.
 */
class RefreshTask implements Runnable
{
	private final MainActivity activity;

	RefreshTask( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		synchronized( activity.lock )
		{
			for( int slot = 0 ; slot < activity.lwOrder.length ; slot++ )
			{
				activity.lwIconViews[ slot ].setImageResource( activity.lwIconIds[ activity.lwOrder[ slot ] ] );
				activity.lwTextViews[ slot ].setText( activity.lwNames[ activity.lwOrder[ slot ] ] );
			}
		}
	}
}
