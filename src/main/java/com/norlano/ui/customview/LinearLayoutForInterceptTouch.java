/*
 * Watches every gesture inside the layout and calls the registered callback when one ends, while
 * the children still receive all touches.
 */
package com.norlano.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports a tap on any of its children (the banner) without taking it.
 */
public class LinearLayoutForInterceptTouch extends LinearLayout {

    public interface ClickDetectedCallback {
        void onClicked();
    }

    /**
     * Null until set, in which case taps are only passed through.
     */
    ClickDetectedCallback mClickDetectedCallback;

    /**
     * The constructor taking attributes is the one used when the layout is inflated from XML.
     */
    public LinearLayoutForInterceptTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickDetectedCallback(ClickDetectedCallback callback) {
        mClickDetectedCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any gesture ending in ACTION_UP counts, including a drag, since only the action is
        // checked.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mClickDetectedCallback != null) {
            mClickDetectedCallback.onClicked();
        }
        // Returning false never takes the touch stream away from the children.
        return false;
    }
}
