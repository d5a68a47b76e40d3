/*
 * Binds slot index 1, so a click opens lwPackages[lwOrder[1]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 2 of MoreActivity.
 */
class ShowLw2MoreListener extends ShowLwMoreListener
{
	ShowLw2MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 1 );
	}
}
