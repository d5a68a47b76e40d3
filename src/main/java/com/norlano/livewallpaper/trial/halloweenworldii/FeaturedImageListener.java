package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * The featured image does what its row does.
 */
class FeaturedImageListener extends FeaturedLayoutListener
{
	FeaturedImageListener( MainActivity activity )
	{
		super( activity );
	}
}
