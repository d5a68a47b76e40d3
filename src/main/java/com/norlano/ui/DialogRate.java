/*
 * Rating prompt fragment whose three choices are forwarded to the host activity through
 * ActionsInterface. The static fields are shared by every instance and last only as long as the
 * process. showDialogRate returns true once the stored wait time has passed. Choosing "maybe
 * later" pushes the wait time 48 hours ahead before the callback runs. The host activity must
 * implement ActionsInterface, or a click throws ClassCastException.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 *
 * A rating dialog.
 *
 */
public class DialogRate extends DialogFragment {
    /**
     * Epoch milliseconds before which the prompt is held back. It starts at 0, so the first check
     * in a process passes.
     */
    static long sWaitTime = 0;
    static int mResumesCycle = 5;
    static int mResumesCount = 0;
    Activity mActivity;

    public interface ActionsInterface {
        void doRateClick();

        void doMaybeClick();

        void doNeverShowClick();
    }

    public static void incResumeCounter() {
        mResumesCount++;
    }

    public static void setResumeCycle(int cycles) {
        mResumesCycle = cycles;
    }

    /**
     * Decided by the wait time alone; the resume counters play no part here.
     */
    public static boolean showDialogRate() {
        return waitTimeEnd();
    }

    public static boolean waitTimeEnd() {
        System.out.println("waitTimeEnd " + System.currentTimeMillis() + " " + sWaitTime);

        // Strictly greater, so the prompt is allowed only after the exact stored moment.
        return (System.currentTimeMillis() > sWaitTime);
    }

    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 fits in an int, so the product does not overflow
     * before it is added to the long time.
     */
    public static void incrementWaitTime() {
        // 48 hours.
        sWaitTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2;
    }

    public static DialogRate newInstance (int title) { return newInstance(title, null); }

    /**
     * The activity passed here is kept only in a field, so after the fragment is recreated it is
     * null and onCreateDialog falls back to getActivity.
     */
    public static DialogRate newInstance (int title, Activity activity) {
        DialogRate d = new DialogRate();
        d.mActivity = activity;
        Bundle args = new Bundle();
        args.putInt("title", title);
        d.setArguments(args);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");

        FragmentActivity activity = getActivity();

        if (mActivity == null) {
            mActivity = activity;
        }

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.aui_rate_dialog, mActivity.findViewById(R.id.layout_root), false);

        final LinearLayout linearLayout = layout.findViewById(R.id.rate);
        // Tapping the rate row forwards to the host and closes the dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionsInterface) getActivity()).doRateClick();

                dismissAllowingStateLoss();
            }
        });
        
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setTitle(title)
                .setPositiveButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The wait time is pushed first, so a host callback that checks
                        // showDialogRate already sees false.
                        incrementWaitTime();

                        ((ActionsInterface) getActivity()).doMaybeClick();
                    }
                    
                })
                .setNegativeButton(R.string.never_show_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((ActionsInterface) getActivity()).doNeverShowClick();
                    }

                });

        Dialog dialog = b.create();

        // The fragment flag blocks the back key, and the dialog flag blocks outside taps. The
        // dialog closes only through its buttons or the rate row.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
