/*
 * Binds slot index 6, so a click opens lwPackages[lwOrder[6]].
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Slot 7 of MoreActivity.
 */
class ShowLw7MoreListener extends ShowLwMoreListener
{
	ShowLw7MoreListener( MoreActivity activity, String lwPackages[], int lwOrder[] )
	{
		super( activity, lwPackages, lwOrder, 6 );
	}
}
