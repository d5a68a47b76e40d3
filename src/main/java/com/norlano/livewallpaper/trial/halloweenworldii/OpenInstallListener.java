package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Closes the install dialog and opens the live wallpaper picker, counting the opening for the
 * interstitial that onActivityResult shows.
 */
class OpenInstallListener implements View.OnClickListener
{
	private final MainActivity activity;

	OpenInstallListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.installDialog.dismiss();
		MainActivity.adCounter++;
		activity.setLiveWallpaper();
	}
}
