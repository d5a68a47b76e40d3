// Stand-in for Google+'s +1 button (a sign-in service): a plain "+1" label that keeps the URL it
// is given.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {
    public String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setGravity(Gravity.CENTER);
    }

    /** Takes the URL to recommend. */
    public void initialize(String url, int requestCode) {
        this.url = url;
    }
}
