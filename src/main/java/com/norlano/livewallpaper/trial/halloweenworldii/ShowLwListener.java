package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens the store page of the app shown in one slot at the moment of the click.
 */
class ShowLwListener implements View.OnClickListener
{
	private final MainActivity activity;
	private final int slot;

	ShowLwListener( MainActivity activity, int slot )
	{
		this.activity = activity;
		this.slot = slot;
	}

	@Override
	public void onClick( View view )
	{
		String packageName;
		synchronized( activity.lock )
		{
			packageName = activity.lwPackages[ activity.lwOrder[ slot ] ];
		}
		activity.openMarketPage( packageName );
	}
}
