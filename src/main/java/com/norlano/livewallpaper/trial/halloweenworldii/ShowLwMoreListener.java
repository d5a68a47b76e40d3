package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Opens the store page of the app shown in one of MoreActivity's nine slots.
 */
class ShowLwMoreListener implements View.OnClickListener
{
	private final MoreActivity activity;
	private final String lwPackages[];
	private final int lwOrder[];
	private final int slot;

	ShowLwMoreListener( MoreActivity activity, String lwPackages[], int lwOrder[], int slot )
	{
		this.activity = activity;
		this.lwPackages = lwPackages;
		this.lwOrder = lwOrder;
		this.slot = slot;
	}

	@Override
	public void onClick( View view )
	{
		activity.openAppPage( lwPackages[ lwOrder[ slot ] ] );
	}
}
