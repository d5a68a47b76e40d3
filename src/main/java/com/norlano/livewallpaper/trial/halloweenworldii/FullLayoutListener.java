package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens the full version's store page: this package without ".trial".
 */
class FullLayoutListener implements View.OnClickListener
{
	private final MainActivity activity;

	FullLayoutListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.openMarketPage( activity.getPackageName().replace( ".trial", "" ) );
	}
}
