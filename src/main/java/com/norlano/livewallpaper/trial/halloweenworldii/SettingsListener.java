package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Intent;
import android.view.View;

/**
 * Opens the wallpaper's settings screen, named by class so this package needs nothing else of it.
 */
class SettingsListener implements View.OnClickListener
{
	private final MainActivity activity;

	SettingsListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		Intent intent = new Intent();
		intent.setClassName( activity, "com.norlano.livewallpaper.halloweenworldii.Settings" );
		activity.startActivity( intent );
	}
}
