package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens the featured app's store page: the first of lwPackages.
 */
class FeaturedLayoutListener implements View.OnClickListener
{
	private final MainActivity activity;

	FeaturedLayoutListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.openMarketPage( activity.lwPackages[ 0 ] );
	}
}
