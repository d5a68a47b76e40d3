/*
 * Each click starts MoreActivity through an explicit intent built from the held MainActivity; the
 * clicked view is ignored.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Intent;
import android.view.View;

/**
 * Opens the list of more apps.
 */
class MoreAppsListener implements View.OnClickListener
{
	private final MainActivity activity;

	MoreAppsListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.startActivity( new Intent( activity, MoreActivity.class ) );
	}
}
