/*
 * Shows a fixed set of nine catalog items and opens store pages for them. onCreate builds parallel
 * package, icon and name arrays plus lwOrder, a permutation of 0..8 that maps each on-screen slot
 * to a catalog index, then fills slot i from entry lwOrder[i]. Each of the nine show listeners
 * receives this activity together with the same package and order array instances.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreActivity extends Activity
{
	/**
	 * Opens the store details page through the market scheme. If no activity handles it,
	 * startActivity throws and the web URL is used instead, and a failure there is not caught.
	 */
	void openAppPage( String packageName )
	{
		try
		{
			Uri uri = Uri.parse( "market://details?id=" + packageName );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
		catch( Exception e )
		{
			Uri uri = Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName + "&feature=search_result" );
			startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
	}
	
	@Override
	protected void onCreate( Bundle savedState )
	{
		super.onCreate( savedState );
		setContentView( R.layout.more );
		
		// The catalog order here differs from MainActivity's, so indices cannot be carried between
		// the two screens.
		String lwPackages[] = new String[ 9 ];
		lwPackages[ 0 ] = "com.norlano.lw.nexus4dots";
		lwPackages[ 1 ] = "com.norlano.lw.christmascountdown.gle";
		lwPackages[ 2 ] = "com.norlano.lw.halloweenfly.gle";
		lwPackages[ 3 ] = "com.norlano.lw.valentines.gle";
		lwPackages[ 4 ] = "com.norlano.livewallpaper.halloweenworlds";
		lwPackages[ 5 ] = "com.norlano.livewallpaper.halloweenworldii";
		lwPackages[ 6 ] = "com.norlano.lw.santami.hd.gle";
		lwPackages[ 7 ] = "com.norlano.lw.clockdown.gle";
		lwPackages[ 8 ] = "com.norlano.lw.flowers";
		
		int lwIconIds[] = new int[ 9 ];
		lwIconIds[ 0 ] =  R.drawable.lw_icon_nexus4dots;
		lwIconIds[ 1 ] =  R.drawable.lw_icon_christmas;
		lwIconIds[ 2 ] =  R.drawable.lw_icon_bewitched;
		lwIconIds[ 3 ] =  R.drawable.lw_icon_hearts;
		lwIconIds[ 4 ] =  R.drawable.lw_icon_hwworld;
		lwIconIds[ 5 ] =  R.drawable.lw_icon_hwlights;
		lwIconIds[ 6 ] =  R.drawable.lw_icon_santami;
		lwIconIds[ 7 ] =  R.drawable.lw_icon_weather;
		lwIconIds[ 8 ] =  R.drawable.lw_icon_flowers;
		
		String lwNames[] = new String[ 9 ];
		lwNames[ 0 ] = "Nexus 4 Dots LW";
		lwNames[ 1 ] = "Christmas 3D LW";
		lwNames[ 2 ] = "Halloween Planet LW";
		lwNames[ 3 ] = "Hearts 3D LW";
		lwNames[ 4 ] = "Halloween World LW";
		lwNames[ 5 ] = "Halloween Lights LW";
		lwNames[ 6 ] = "Christmas Santa HD LW";
		lwNames[ 7 ] = "3D Weather LW";
		lwNames[ 8 ] = "Flowers LW";
		
		// Each value 0..8 appears once, so every catalog item is shown exactly once. For example,
		// slot 2 has lwOrder[2] = 6, which gives lw_icon_santami and "Christmas Santa HD LW".
		int lwOrder[] = new int[ 9 ];
		lwOrder[ 0 ] = 1;
		lwOrder[ 1 ] = 2;
		lwOrder[ 2 ] = 6;
		lwOrder[ 3 ] = 4;
		lwOrder[ 4 ] = 7;
		lwOrder[ 5 ] = 5;
		lwOrder[ 6 ] = 0;
		lwOrder[ 7 ] = 8;
		lwOrder[ 8 ] = 3;

		// Slot i uses view ids ending in i + 1, in both the icon and text arrays.
		ImageView lwIconViews[] = new ImageView[ 9 ];
		lwIconViews[ 0 ] = (ImageView)findViewById( R.id.imageViewLWIcon1 );
		lwIconViews[ 1 ] = (ImageView)findViewById( R.id.imageViewLWIcon2 );
		lwIconViews[ 2 ] = (ImageView)findViewById( R.id.imageViewLWIcon3 );
		lwIconViews[ 3 ] = (ImageView)findViewById( R.id.imageViewLWIcon4 );
		lwIconViews[ 4 ] = (ImageView)findViewById( R.id.imageViewLWIcon5 );
		lwIconViews[ 5 ] = (ImageView)findViewById( R.id.imageViewLWIcon6 );
		lwIconViews[ 6 ] = (ImageView)findViewById( R.id.imageViewLWIcon7 );
		lwIconViews[ 7 ] = (ImageView)findViewById( R.id.imageViewLWIcon8 );
		lwIconViews[ 8 ] = (ImageView)findViewById( R.id.imageViewLWIcon9 );
		
		TextView lwTextViews[] = new TextView[ 9 ];
		lwTextViews[ 0 ] = (TextView)findViewById( R.id.textViewLWText1 );
		lwTextViews[ 1 ] = (TextView)findViewById( R.id.textViewLWText2 );
		lwTextViews[ 2 ] = (TextView)findViewById( R.id.textViewLWText3 );
		lwTextViews[ 3 ] = (TextView)findViewById( R.id.textViewLWText4 );
		lwTextViews[ 4 ] = (TextView)findViewById( R.id.textViewLWText5 );
		lwTextViews[ 5 ] = (TextView)findViewById( R.id.textViewLWText6 );
		lwTextViews[ 6 ] = (TextView)findViewById( R.id.textViewLWText7 );
		lwTextViews[ 7 ] = (TextView)findViewById( R.id.textViewLWText8 );
		lwTextViews[ 8 ] = (TextView)findViewById( R.id.textViewLWText9 );
		
		// The loop bound is the view count, so lwOrder and the three catalog arrays must each hold
		// at least nine entries.
		for( int index = 0 ; index < lwIconViews.length ; index++ )
		{
			lwIconViews[ index ].setImageResource( lwIconIds[ lwOrder[ index ] ] );
			
			lwTextViews[ index ].setText( lwNames[ lwOrder[ index ] ] );
		}
		
		// Every listener gets the same array instances, so changing an entry after this point
		// affects all of them.
		findViewById( R.id.textViewShowLW1 ).setOnClickListener( new ShowLw1MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW2 ).setOnClickListener( new ShowLw2MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW3 ).setOnClickListener( new ShowLw3MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW4 ).setOnClickListener( new ShowLw4MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW5 ).setOnClickListener( new ShowLw5MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW6 ).setOnClickListener( new ShowLw6MoreListener( this, lwPackages, lwOrder ) );

		findViewById( R.id.textViewShowLW7 ).setOnClickListener( new ShowLw7MoreListener( this, lwPackages, lwOrder ) );
		
		findViewById( R.id.textViewShowLW8 ).setOnClickListener( new ShowLw8MoreListener( this, lwPackages, lwOrder ) );
		
		findViewById( R.id.textViewShowLW9 ).setOnClickListener( new ShowLw9MoreListener( this, lwPackages, lwOrder ) );
	}
}
