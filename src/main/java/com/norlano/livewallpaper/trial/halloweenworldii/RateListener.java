/*
 * Passes the activity's own package name to openMarketPage; FullLayoutListener does the same after
 * removing ".trial".
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens this app's own store page.
 */
class RateListener implements View.OnClickListener
{
	private final MainActivity activity;

	RateListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.openMarketPage( activity.getPackageName() );
	}
}
