/*
 * Binds slot index 0, so a click opens lwPackages[lwOrder[0]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 1 of MoreActivity.
 */
class ShowLw1MoreListener extends ShowLwMoreListener
{
	ShowLw1MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 0 );
	}
}
