/*
 * Binds slot index 7, so a click opens lwPackages[lwOrder[7]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 8 of MoreActivity.
 */
class ShowLw8MoreListener extends ShowLwMoreListener
{
	ShowLw8MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 7 );
	}
}
