package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * The full version's image does what its row does.
 */
class FullImageListener extends FullLayoutListener
{
	FullImageListener( MainActivity activity )
	{
		super( activity );
	}
}
