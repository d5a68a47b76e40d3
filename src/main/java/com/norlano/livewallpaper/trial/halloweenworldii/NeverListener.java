package com.norlano.livewallpaper.trial.halloweenworldii;

/**
 * Closes the prompt like "maybe later": nothing reads a never-again flag, so none is kept.
 */
class NeverListener extends MaybeLaterListener
{
	NeverListener( OneActivity activity )
	{
		super( activity );
	}
}
