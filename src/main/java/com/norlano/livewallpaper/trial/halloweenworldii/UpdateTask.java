package com.norlano.livewallpaper.trial.halloweenworldii;

import java.util.TimerTask;

/**
 * Runs every 100 ms on the timer's thread. Each slot moves on to the next app that no other slot
 * shows once lwSpeeds[slot] seconds have passed, so the three slots always show different apps.
 */
class UpdateTask extends TimerTask
{
	private static final float PERIOD = 0.1f;

	private final MainActivity activity;
	private final float elapsed[] = new float[ 3 ];

	UpdateTask( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		boolean changed = false;
		synchronized( activity.lock )
		{
			int order[] = activity.lwOrder;
			for( int slot = 0 ; slot < order.length ; slot++ )
			{
				elapsed[ slot ] += PERIOD;
				if( elapsed[ slot ] < activity.lwSpeeds[ slot ] )
					continue;
				elapsed[ slot ] = 0;

				int next = order[ slot ];
				do
				{
					next = ( next + 1 ) % activity.lwPackages.length;
				}
				while( isShown( order, next ) );
				order[ slot ] = next;
				changed = true;
			}
		}
		if( changed )
			activity.runRefresh();
	}

	private static boolean isShown( int order[], int app )
	{
		for( int shown : order )
		{
			if( shown == app )
				return true;
		}
		return false;
	}
}
