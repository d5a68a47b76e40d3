/*
 * Non-cancelable dialog fragment titled from its arguments. It shows an inflated layout with two
 * buttons, and each button calls the host activity through ActionsInterface and then dismisses.
 * newInstance puts the title resource in the arguments bundle, so it survives fragment recreation.
 * The host activity must implement ActionsInterface, or a click throws ClassCastException.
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

public class DialogInstall extends AppCompatDialogFragment {

    /**
     * Callbacks the host activity must provide, one for each button.
     */
    public interface ActionsInterface {
        void doOpenClick();

        void doInstructionsClick();

    }

    public static DialogInstall newInstance (int title) {
        DialogInstall d = new DialogInstall();
        Bundle args = new Bundle();
        args.putInt("title", title);
        d.setArguments(args);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any exception while building the dialog, such as a missing view or a null activity,
        // makes this return null.
        try {
            int title = getArguments().getInt("title");
            Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // layout_root is used only as the parent for layout params; attachToRoot is false, so
            // nothing is added to it.
            View layout = inflater.inflate(R.layout.aui_install_view, activity.findViewById(R.id.layout_root), false);

            final View openButton = layout.findViewById(R.id.buttonOpen);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActionsInterface) getActivity()).doOpenClick();

                    // Dismisses even after the activity state has been saved, where a plain
                    // dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });

            final View welcomeButton = layout.findViewById(R.id.buttonWelcome);
            welcomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActionsInterface) getActivity()).doInstructionsClick();

                    dismissAllowingStateLoss();
                }
            });

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setTitle(title);

            Dialog dialog = b.create();

            // The fragment flag blocks the back key, and the dialog flag blocks taps outside.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
        catch (Exception e) { return  null; }
    }

}
