/*
 * Non-cancelable dialog fragment that shows a loading layout with no title or buttons. It cannot
 * be closed by the back key or by taps outside. An exception while building it makes
 * onCreateDialog return null.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class DialogLoading extends AppCompatDialogFragment {

    public static DialogLoading newInstance (int title) {
        DialogLoading d = new DialogLoading();

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // layout_root supplies layout params only; the view is not attached to it.
            View layout = inflater.inflate(R.layout.aui_loading_view, activity.findViewById(R.id.layout_root), false);

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                    .setView(layout);

            Dialog dialog = b.create();

            // The fragment flag blocks the back key, and the dialog flag blocks outside taps.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
        catch (Exception e) { return  null; }
    }

    boolean mHandledAvoidLockProtection = false;
    boolean mDialogIsDismissed = false;
}
