/*
 * Binds slot index 2, so a click opens lwPackages[lwOrder[2]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 3 of MoreActivity.
 */
class ShowLw3MoreListener extends ShowLwMoreListener
{
	ShowLw3MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 2 );
	}
}
