/*
 * Binds slot index 8, so a click opens lwPackages[lwOrder[8]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 9 of MoreActivity.
 */
class ShowLw9MoreListener extends ShowLwMoreListener
{
	ShowLw9MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 8 );
	}
}
