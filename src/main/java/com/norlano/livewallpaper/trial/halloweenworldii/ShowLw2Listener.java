package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * The app whose icon is imageViewLWIcon2, slot 0 (the slots hold the views 2, 3, 1).
 */
class ShowLw2Listener extends ShowLwListener
{
	ShowLw2Listener( MainActivity activity )
	{
		super( activity, 0 );
	}
}
