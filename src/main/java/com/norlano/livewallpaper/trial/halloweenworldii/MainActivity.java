/*
 * Hosts the app's main screen. onCreate wires the click listeners, fills the parallel catalog
 * arrays and starts loading an interstitial ad and a banner ad. onResume shows a one-time install
 * dialog and posts a refresh to the UI thread. Between onStart and onStop a Timer runs an update
 * task every 100 ms. setLiveWallpaper launches the system wallpaper screen with request code 105,
 * and onActivityResult uses that code to decide whether to show a loaded interstitial, with the
 * AdListener callbacks keeping interstitialReady in step with the interstitial's load state.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import java.util.List;
import java.util.Timer;

public class MainActivity extends Activity implements AdListener
{	
	SharedPreferences prefs;
    
	PlusOneButton plusOneButton;

	/**
	 * lwPackages, lwIconIds and lwNames are parallel: entry i of each describes the same catalog
	 * item, so any edit must touch all three at the same index.
	 */
	int lwIconIds[];
	String lwNames[];
	String lwPackages[];
	/**
	 * Three-element arrays in which each index pairs one random speed, one catalog index in
	 * lwOrder and one icon and text view pair.
	 */
	float lwSpeeds[];
	int lwOrder[];
	ImageView lwIconViews[];
	TextView lwTextViews[];
	
	/**
	 * Passed to the +1 button in onResume, so it must stay equal to this app's listing URL.
	 */
	String storeUrl = "https://play.google.com/store/apps/details?id=com.norlano.livewallpaper.trial.halloweenworldii";
	
	AlertDialog installDialog;
	
	Object lock = new Object();
	
	private Timer timer;
	
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * Set only in onReceiveAd for the interstitial and cleared when that ad is dismissed or leaves
	 * the app; onActivityResult also checks isReady() before showing.
	 */
	boolean interstitialReady = false;
	
	/**
	 * Joins the suffixes of the two literals starting at index password, so 0 uses both literals
	 * whole. Values above 7 or below 0 make substring throw StringIndexOutOfBoundsException.
	 */
	public static final String getAdUnitId( int password )
	{
		return ( "YOUR_AD_".substring( password ) + "UNIT_ID".substring( password ) );
	}

	/**
	 * The id argument is ignored, so every dialog id yields the same install dialog, which is also
	 * kept in installDialog.
	 */
	private Dialog createInstallDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( getString( R.string.app_name ) )
				.setIcon( R.drawable.icon )
				.setCancelable( true );

		LayoutInflater inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
		// Inflates with the layout_root view as parent, and findViewById looks that view up in the
		// activity's current content view.
		View layout = inflater.inflate( R.layout.install_view, (ViewGroup)findViewById( R.id.layout_root ) );
		( (Button)layout.findViewById( R.id.buttonOpen ) ).setOnClickListener( new OpenInstallListener( this ) );
		( (Button)layout.findViewById( R.id.buttonWelcome ) ).setOnClickListener( new WelcomeListener( this ) );
		builder.setView( layout );

		installDialog = builder.create();
		return installDialog;
	}
	
	static boolean firstRun = true;
	
	final void setLiveWallpaper()
	{	
		// Any failure, such as no activity handling the intent, is swallowed and nothing is
		// launched.
		try
		{
			Intent intent = new Intent();
			// Jelly Bean and later accept an intent that opens this package's own wallpaper
			// component directly. Earlier versions only offer the generic chooser, so the toast
			// tells the user which entry to pick.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			{
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName( packageName, packageName + ".HalloweenWorldsIIActivity" );
				intent = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
				intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName );
			}
			else
			{
				intent.setAction( WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER );
				Toast toast = Toast.makeText( this, "Please, choose \"" + getString( R.string.app_name ) + "\" from the list and tap \"Set Wallpaper\".", Toast.LENGTH_LONG );
				toast.show();
			}
			// onActivityResult matches request code 105 to run the interstitial logic after the
			// wallpaper screen closes.
			startActivityForResult( intent, 105 );
		} 
		catch (Exception e)
		{
		}
	}
	
	private void sendSupportEmail()
	{	
		Intent emailIntent = new Intent( Intent.ACTION_SEND );
		
		emailIntent.setType( "plain/text" );

		emailIntent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[] { "support@livewallpaper.example" } );
		emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, getString( R.string.app_name ) + " support" );
		emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, "Write your question\n" );

		try
		{
			ResolveInfo gmailact = null;

			List<ResolveInfo> infos = getPackageManager().queryIntentActivities( emailIntent, 0 );

			 // The loop does not stop at the first hit, so when several activities match, the last
			 // one listed wins.
			 for( ResolveInfo info : infos )
		     {
				 if( info.activityInfo.packageName.endsWith( ".gm" ) || info.activityInfo.name.toLowerCase().contains( "gmail" ) )
					gmailact = info;
		     }
			
			// Pinning the package limits the launch to that matched app; with no match the chooser
			// lists every handler.
			if( gmailact != null )
				emailIntent.setPackage( gmailact.activityInfo.packageName );

			startActivity( Intent.createChooser( emailIntent, "Send support email" ) );
		}
		catch( Exception e )
		{
			// The retry builds a fresh intent with no package restriction and with the bare app
			// name as the subject; a second failure is dropped silently.
			try
			{
				Intent emailIntent2 = new Intent( Intent.ACTION_SEND );
				emailIntent2.setType( "plain/text" );
				emailIntent2.putExtra( android.content.Intent.EXTRA_EMAIL, new String[] { "support@livewallpaper.example" } );
				emailIntent2.putExtra( android.content.Intent.EXTRA_SUBJECT, getString( R.string.app_name ) );
				emailIntent2.putExtra( android.content.Intent.EXTRA_TEXT, "Write your question\n" );
				startActivity( Intent.createChooser( emailIntent2, "Send support email" ) );
			}
			catch( Exception e2 )
			{
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
	    // Handle item selection
	    switch ( item.getItemId() )
	    {
	        case R.id.menu_help:
	        	sendSupportEmail();
	            return true;
	        default:
	            return super.onOptionsItemSelected( item );
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Reached from showDialog(0) in onResume. Activity keeps managed dialogs, so this runs
		// once per activity instance and later calls reuse the built dialog.
		return createInstallDialog( id );
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		super.onPrepareDialog( id, dialog, args );
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// The flag defaults to true, so the dialog appears on the first resume after the
		// preferences are created. It is committed as false before the dialog shows, so later
		// resumes skip it.
		if( prefs.getBoolean( "launchinstalldialog", true ) )
		{
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean( "launchinstalldialog", false );
			edit.commit();

			showDialog( 0 );
		}
        
		// Re-initialised with request code 0 on every resume so the +1 state is refreshed.
		plusOneButton.initialize( storeUrl, 0 );
        
		// Called here on the UI thread, where runOnUiThread runs refreshRunnable at once instead
		// of queueing it.
		runRefresh();
	}

	final void shareApp()
	{
		try
		{
			Intent shareIntent = new Intent( Intent.ACTION_SEND );
			shareIntent.setType( "text/plain" );
			shareIntent.putExtra( Intent.EXTRA_SUBJECT, "Halloween Countdown App for Android" );
			// The message text ends with the store URL; any failure to start the chooser is
			// swallowed.
			shareIntent.putExtra( Intent.EXTRA_TEXT, "Look at this App for android, with Halloween Countdown! " + "https://play.google.com/store/apps/details?id=com.norlano.livewallpaper.trial.halloweenworldii" );
			
			startActivity( Intent.createChooser( shareIntent, getResources().getString( R.string.msg_share_choose ) ) );
		}
		catch( Exception e )
		{
		}
	}
	
    /*
     * Task posted to the UI thread by runRefresh()
     */
    private Runnable refreshRunnable = new RefreshTask( this );
    
	@Override
	public void onCreate( Bundle savedState )
	{
		super.onCreate( savedState );
		setContentView( R.layout.activity_main );
		
		// A private preference file that onResume uses for the one-time install dialog flag.
		prefs = getSharedPreferences( "com.norlano.livewallpaper.trial.halloweenworldii", MODE_PRIVATE );
		
		findViewById( R.id.imageViewShare ).setOnClickListener( new ShareListener( this ) );
		
		findViewById( R.id.linearLayoutSetUs ).setOnClickListener( new DeveloperListener( this ) );
		
		findViewById( R.id.linearLayoutSettings ).setOnClickListener( new SettingsListener( this ) );
		
		findViewById( R.id.linearLayoutRate ).setOnClickListener( new RateListener( this ) );

		findViewById( R.id.imageViewFull ).setOnClickListener( new FullImageListener( this ) );

		findViewById( R.id.linearLayoutFull ).setOnClickListener( new FullLayoutListener( this ) );

		findViewById( R.id.imageViewFeatured ).setOnClickListener( new FeaturedImageListener( this ) );

		findViewById( R.id.linearLayoutFeatured ).setOnClickListener( new FeaturedLayoutListener( this ) );

		findViewById( R.id.textViewShowLW1 ).setOnClickListener( new ShowLw1Listener( this ) );

		findViewById( R.id.textViewShowLW2 ).setOnClickListener( new ShowLw2Listener( this ) );

		findViewById( R.id.textViewShowLW3 ).setOnClickListener( new ShowLw3Listener( this ) );

		findViewById( R.id.linearLayoutMore ).setOnClickListener( new MoreAppsListener( this ) );
		
		lwPackages = new String[ 9 ];
		lwPackages[ 0 ] = "com.norlano.lw.halloweenfly.gle";
		lwPackages[ 1 ] = "com.norlano.lw.flowers";
		lwPackages[ 2 ] = "com.norlano.lw.valentines.gle";
		lwPackages[ 3 ] = "com.norlano.livewallpaper.halloweenworldii";
		lwPackages[ 4 ] = "com.norlano.livewallpaper.halloweenworlds";
		lwPackages[ 5 ] = "com.norlano.lw.santami.hd.gle";
		lwPackages[ 6 ] = "com.norlano.lw.clockdown.gle";
		lwPackages[ 7 ] = "com.norlano.lw.nexus4dots";
		lwPackages[ 8 ] = "com.norlano.lw.christmascountdown.gle";
		
		lwIconIds = new int[ 9 ];
		lwIconIds[ 0 ] =  R.drawable.lw_icon_bewitched;
		lwIconIds[ 1 ] =  R.drawable.lw_icon_flowers;
		lwIconIds[ 2 ] =  R.drawable.lw_icon_hearts;
		lwIconIds[ 3 ] =  R.drawable.lw_icon_hwlights;
		lwIconIds[ 4 ] =  R.drawable.lw_icon_hwworld;
		lwIconIds[ 5 ] =  R.drawable.lw_icon_santami;
		lwIconIds[ 6 ] =  R.drawable.lw_icon_weather;
		lwIconIds[ 7 ] =  R.drawable.lw_icon_nexus4dots;
		lwIconIds[ 8 ] =  R.drawable.lw_icon_christmas;
		
		lwNames = new String[ 9 ];
		lwNames[ 0 ] = "Halloween Planet LW";
		lwNames[ 1 ] = "Flowers LW";
		lwNames[ 2 ] = "Hearts 3D LW";
		lwNames[ 3 ] = "Halloween Lights LW";
		lwNames[ 4 ] = "Halloween World LW";
		lwNames[ 5 ] = "Christmas Santa HD LW";
		lwNames[ 6 ] = "3D Weather LW";
		lwNames[ 7 ] = "Nexus 4 Dots LW";
		lwNames[ 8 ] = "Christmas Countdown LW";
		
		lwSpeeds = new float[ 3 ];
		// Math.random() is in [0, 1), so each speed lies in [2.0, 4.0); for example, 0.5 gives
		// 3.0.
		lwSpeeds[ 0 ] = (float)( Math.random() * 2.0 + 2.0 );
		lwSpeeds[ 1 ] = (float)( Math.random() * 2.0 + 2.0 );
		lwSpeeds[ 2 ] = (float)( Math.random() * 2.0 + 2.0 );
		
		// Starts as the identity 0, 1, 2, one catalog index per displayed slot.
		lwOrder = new int[ 3 ];
		lwOrder[ 0 ] = 0;
		lwOrder[ 1 ] = 1;
		lwOrder[ 2 ] = 2;
		
		lwIconViews = new ImageView[ 3 ];
		// Slot order differs from the view ids: slot 0 is the second icon view, slot 1 the third
		// and slot 2 the first. lwTextViews follows the same mapping so each icon stays paired
		// with its label.
		lwIconViews[ 0 ] = (ImageView)findViewById( R.id.imageViewLWIcon2 );
		lwIconViews[ 1 ] = (ImageView)findViewById( R.id.imageViewLWIcon3 );
		lwIconViews[ 2 ] = (ImageView)findViewById( R.id.imageViewLWIcon1 );
		
		lwTextViews = new TextView[ 3 ];
		lwTextViews[ 0 ] = (TextView)findViewById( R.id.textViewLWText2 );
		lwTextViews[ 1 ] = (TextView)findViewById( R.id.textViewLWText3 );
		lwTextViews[ 2 ] = (TextView)findViewById( R.id.textViewLWText1 );
		
		plusOneButton = (PlusOneButton)findViewById( R.id.plus_one_button );
		
        // The interstitial load starts in onCreate with this activity as listener, so onReceiveAd
        // can raise interstitialReady before the first wallpaper result arrives.
        interstitialAd = new InterstitialAd( this, getAdUnitId( 0 ) );
        interstitialAd.setAdListener( this );
        AdRequest interstitialRequest = new AdRequest();
        interstitialAd.loadAd( interstitialRequest );
		
		LinearLayout layout = (LinearLayout)findViewById( R.id.mainLayout );
		bannerAd = new AdView( this, AdSize.BANNER, getAdUnitId( 0 ) );
		// The banner view is created in code and appended to the end of mainLayout.
		layout.addView( bannerAd );
		
		AdRequest bannerRequest = new AdRequest();
		bannerAd.loadAd( bannerRequest );
	}
	
	void openDeveloperPage()
	{
		try
		{
			// Tries the market scheme first. If no handler exists, startActivity throws and the
			// web URL opens instead; an error there is not caught.
			Uri uri = Uri.parse( "market://search?q=pub:Norlano Studios" );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
		catch( Exception e )
		{
			Uri uri = Uri.parse( "https://play.google.com/store/apps/developer?id=Norlano+Studios" );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
	}
	
	void openMarketPage( String packageName )
	{
		try
		{
			// Uses the same market-then-web fallback as openDeveloperPage, with the given package
			// id.
			Uri uri = Uri.parse( "market://details?id=" + packageName );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
		catch( Exception e )
		{
			Uri uri = Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName + "&feature=search_result" );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
	}
	
	/**
	 * Static, so its value lasts across activity instances for the life of the process.
	 */
	static int adCounter = 0;
	
    final void runRefresh()
    {
		// runOnUiThread lets callers on other threads, such as the Timer thread, run
		// refreshRunnable where the views can be touched.
		runOnUiThread( refreshRunnable );
    }
    
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		if( requestCode == 105 )
		{
			// With an interstitial loaded, the ad shows only when adCounter % 4 == 1, such as 1, 5
			// or 9; when none is ready the counter is decremented instead. Java's % keeps the
			// sign, so a negative counter gives -3 to 0 and never matches.
			if( interstitialReady && interstitialAd.isReady() )
			{
				if( adCounter % 4 == 1 )
				{
					interstitialAd.show();
				}
			}
			else
				adCounter--;
		}
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	public void onFailedToReceiveAd( Ad ad, AdRequest.ErrorCode errorCode )
	{
	}
  
	@Override
	public void onLeaveApplication( Ad ad )
	{
		// Once the user leaves through the ad, the flag is cleared and a new interstitial is
		// requested for the next wallpaper result.
		interstitialReady = false;
		AdRequest interstitialRequest = new AdRequest();
		interstitialAd.loadAd( interstitialRequest );
	}

	@Override
	public void onDismissScreen( Ad ad )
	{
		// Clears the flag and reloads in the same way after the interstitial is closed.
		interstitialReady = false;
		AdRequest interstitialRequest = new AdRequest();
		interstitialAd.loadAd( interstitialRequest );
	}

	@Override
	public void onPresentScreen( Ad ad )
	{
	}

	@Override
	public void onReceiveAd( Ad ad )
	{
		// Compared by reference so that only the interstitial marks an ad as ready.
		if( ad == interstitialAd )
			interstitialReady = true;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// A new Timer is made on each start because a cancelled Timer cannot accept tasks. The
		// task runs at once and then every 100 ms on the Timer's own thread.
		timer = new Timer();
		timer.schedule( new UpdateTask( this ), 0, 100 );
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Cancelling stops the background thread while the activity is not visible, and purge
		// drops the cancelled tasks from the queue.
		timer.cancel();
		timer.purge();
	}
}
