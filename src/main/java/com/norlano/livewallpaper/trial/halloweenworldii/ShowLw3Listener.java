package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * The app whose icon is imageViewLWIcon3, slot 1 (the slots hold the views 2, 3, 1).
 */
class ShowLw3Listener extends ShowLwListener
{
	ShowLw3Listener( MainActivity activity )
	{
		super( activity, 1 );
	}
}
