/*
 * Every click is handed to the activity's openDeveloperPage; the clicked view is never read.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens the developer's page in the store.
 */
class DeveloperListener implements View.OnClickListener
{
	private final MainActivity activity;

	DeveloperListener( MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.openDeveloperPage();
	}
}
