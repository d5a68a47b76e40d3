/*
 * Any click calls finish on the held OneActivity; NeverListener reuses this behaviour unchanged.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.view.View;

/**
 * Closes the prompt for now.
 */
class MaybeLaterListener implements View.OnClickListener
{
	private final OneActivity activity;

	MaybeLaterListener( OneActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		activity.finish();
	}
}
