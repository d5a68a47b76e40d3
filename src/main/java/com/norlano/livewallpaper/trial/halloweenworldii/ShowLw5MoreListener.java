/*
 * Binds slot index 4, so a click opens lwPackages[lwOrder[4]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 5 of MoreActivity.
 */
class ShowLw5MoreListener extends ShowLwMoreListener
{
	ShowLw5MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 4 );
	}
}
