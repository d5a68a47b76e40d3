/*
 * Defines a settings entry whose row carries three image buttons. The constructor reads an
 * optional android:src resource id, and onBindView gives each button a click listener built with
 * this preference.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PreferenceFollow extends Preference
{
	int srcResId;
	Context context;

	public PreferenceFollow( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Reads the src attribute in the android namespace as a resource id, or 0 when the
		// attribute is absent.
		srcResId = attrs.getAttributeResourceValue( "http://schemas.android.com/apk/res/android", "src", 0 );
		this.context = context;
	}
	
	@Override
	protected void onBindView( View view )
	{
		// Runs each time the row view is bound, so the listeners are attached afresh to whatever
		// view the list supplies.
		super.onBindView( view );
		( (ImageView)view.findViewById( R.id.imageViewGoogle ) ).setOnClickListener( new GoogleFollowListener( this ) );
		( (ImageView)view.findViewById( R.id.imageViewFacebook ) ).setOnClickListener( new FacebookFollowListener( this ) );
		( (ImageView)view.findViewById( R.id.imageViewTwitter ) ).setOnClickListener( new TwitterFollowListener( this ) );
	}
}
