/*
 * Binds slot index 5, so a click opens lwPackages[lwOrder[5]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 6 of MoreActivity.
 */
class ShowLw6MoreListener extends ShowLwMoreListener
{
	ShowLw6MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 5 );
	}
}
