/*
 * Non-cancelable dialog fragment that shows a loading layout on a mostly opaque white window.
 * mDialogIsDismissed becomes true through either dismissal path, an explicit
 * dismissAllowingStateLoss call or the framework's onDismiss. Nothing here sets it back to false,
 * so each instance reports dismissal only once.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogInterstitialLoading extends AppCompatDialogFragment {

    public static DialogInterstitialLoading newInstance (int title) {
        DialogInterstitialLoading d = new DialogInterstitialLoading();

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Any exception, including a missing activity or window, makes this return null.
            Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.aui_interstitial_loading_view, activity.findViewById(R.id.layout_root), false);

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                    .setView(layout);

            Dialog dialog = b.create();

            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Alpha 230 of 255 makes the white background about 90% opaque.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(230, 255, 255, 255)));

            return dialog;
        }
        catch (Exception e) { return  null; }
    }

    boolean mHandledAvoidLockProtection = false;
    /**
     * Read by callers to tell whether this dialog has already gone away.
     */
    boolean mDialogIsDismissed = false;

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Set after super, so the flag turns true only once the dismissal call has returned
        // without throwing.
        mDialogIsDismissed = true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that do not go through dismissAllowingStateLoss.
        mDialogIsDismissed = true;
    }
}
