/*
 * Shows a title-less screen with rate, maybe-later and never choices, each handled by a listener
 * built with this activity, plus a +1 button for the app's store URL that is initialised on every
 * resume.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;

public class OneActivity extends Activity
{
	PlusOneButton plusOneButton;
	
	String storeUrl = "https://play.google.com/store/apps/details?id=com.norlano.livewallpaper.trial.halloweenworldii";
	
	/**
	 * Opens this app's store page through the market scheme only; if no handler exists, the
	 * exception is swallowed and nothing opens.
	 */
	final void openMarketPage()
	{
        try
        {
        	Intent intent = new Intent( Intent.ACTION_VIEW );
        	intent.setData( Uri.parse( "market://details?id=com.norlano.livewallpaper.trial.halloweenworldii" ) );
        	startActivity( intent );
        }
        catch( Exception e )
        {
        }
	}
	
	@Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.one_dialog );
        
        plusOneButton = (PlusOneButton)findViewById( R.id.plus_one_button );
        
        LinearLayout rate = (LinearLayout)findViewById( R.id.rate );
        rate.setOnClickListener( new RateOneListener( this ) );
        
        findViewById( R.id.linearLayoutMaybe ).setOnClickListener( new MaybeLaterListener( this ) );
        
        findViewById( R.id.linearLayoutNever ).setOnClickListener( new NeverListener( this ) );
    }
	@Override
	public void onResume()
	{
		super.onResume();
        
		// Uses request code 0 and repeats on each resume so the button reflects the current +1
		// state.
		plusOneButton.initialize( storeUrl, 0 );
	}
    @Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
