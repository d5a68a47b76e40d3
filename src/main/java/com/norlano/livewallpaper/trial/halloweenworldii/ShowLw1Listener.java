package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * The app whose icon is imageViewLWIcon1, slot 2 (the slots hold the views 2, 3, 1).
 */
class ShowLw1Listener extends ShowLwListener
{
	ShowLw1Listener( MainActivity activity )
	{
		super( activity, 2 );
	}
}
