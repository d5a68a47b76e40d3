package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Shares this app's store link through the system chooser.
 */
class ShareListener implements View.OnClickListener
{
	private final MainActivity activity;

	ShareListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.shareApp();
	}
}
