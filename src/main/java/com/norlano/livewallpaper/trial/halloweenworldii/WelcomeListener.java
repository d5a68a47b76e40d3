package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Intent;
import android.view.View;

/**
 * Closes the install dialog and opens the welcome screen, named by class.
 */
class WelcomeListener implements View.OnClickListener
{
	private final MainActivity activity;

	WelcomeListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.installDialog.dismiss();
		Intent intent = new Intent();
		intent.setClassName( activity, "com.norlano.livewallpaper.halloweenworldii.WelcomeActivity" );
		activity.startActivity( intent );
	}
}
