/*
 * Binds slot index 3, so a click opens lwPackages[lwOrder[3]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 4 of MoreActivity.
 */
class ShowLw4MoreListener extends ShowLwMoreListener
{
	ShowLw4MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 3 );
	}
}
