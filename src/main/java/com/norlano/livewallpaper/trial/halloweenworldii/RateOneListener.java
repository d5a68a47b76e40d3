package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens this app's store page to rate it.
 */
class RateOneListener implements View.OnClickListener
{
	private final OneActivity activity;

	RateOneListener( OneActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.openMarketPage();
	}
}
