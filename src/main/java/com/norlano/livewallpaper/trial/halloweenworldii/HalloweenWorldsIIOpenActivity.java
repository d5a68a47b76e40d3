/*
 * Guides the user from a launcher screen to the system live wallpaper chooser. On creation it
 * shows an explaining dialog, and that dialog's OK starts the chooser for a result and shows a
 * hint toast. If starting the chooser throws, a flag is set and a not-supported dialog appears;
 * its OK ends the activity. When the chooser returns, the activity finishes, or it shows the
 * not-supported dialog again if the flag is set.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class HalloweenWorldsIIOpenActivity extends Activity {
	/**
	 * Cleared before each launch attempt and set when the launch throws; onActivityResult reads
	 * it.
	 */
	private boolean livewallpaperNotSupported;
	private int REQUEST_CODE = 1;
	private static final int DIALOG_INSTALL_LIVE_WALLPAPER = 0;
	private static final int DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		showDialog(DIALOG_INSTALL_LIVE_WALLPAPER);
	}
	
	private void callInstallationMenu() {
		try {
			Intent intent = new Intent();
			// startActivityForResult throws ActivityNotFoundException when nothing handles this
			// action, which sends control to the catch branch.
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			livewallpaperNotSupported = false;
			startActivityForResult(intent,REQUEST_CODE);
			Toast.makeText(HalloweenWorldsIIOpenActivity.this,
					getResources().getString(R.string.msg_select_halloween_world),Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// The live wallpaper chooser is not available on this device
			livewallpaperNotSupported = true;
			showDialog(DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT);
		}
	}
	
	/**
	 * The framework calls this on the first showDialog for each id and reuses that dialog on later
	 * calls with the same id; unknown ids yield null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DIALOG_INSTALL_LIVE_WALLPAPER:
			dialog = createAlertDialog(id, getResources().getString(R.string.dlg_install_live_wallpaper_title), 
								getResources().getString(R.string.dlg_install_live_wallpaper_msg));
			break;
		case DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT:
			dialog = createAlertDialog(id, getResources().getString(R.string.dlg_install_live_wallpaper_not_support_title), 
								getResources().getString(R.string.dlg_install_live_wallpaper_not_support_msg));
			break;
		}
		return dialog;
	}
	
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Both dialogs are cancelable, and back only dismisses them without running either OK handler.
	 * id picks what OK does.
	 */
	private Dialog createAlertDialog(final int id,String title,String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
        	   .setMessage(msg)
               .setCancelable(true);
        if (id == DIALOG_INSTALL_LIVE_WALLPAPER) {
        	builder = builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id)
	            {
            		// If the launch failed, the not-supported dialog is requested before this
            		// dialog is cancelled.
            		callInstallationMenu();
	                dialog.cancel();
	            }
	        });
        } else {
        	builder = builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id)
	            {
	            	HalloweenWorldsIIOpenActivity.this.finish();
	                dialog.cancel();
	            }
	        });
        }
        
        return builder.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    if (this.livewallpaperNotSupported) {
	    	showDialog(DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT);
	    } else {
	    	// Finishes for any result code, so leaving the chooser without picking also closes
	    	// this activity.
	    	if (requestCode == REQUEST_CODE) {
	    		finish();
	    	}
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void saveState() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
