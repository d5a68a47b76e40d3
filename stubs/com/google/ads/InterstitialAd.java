// Stand-in for the legacy Google AdMob SDK's interstitial: a load reports received on the main
// looper, show reports presented then dismissed; no network.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public final String adUnitId;
    AdListener listener;
    boolean ready;
    public int shows;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Set the listener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a(AdRequest request) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.d(InterstitialAd.this);
                }
            }
        });
    }

    /** Is ready. */
    public boolean a() {
        return ready;
    }

    /** Show. */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        shows++;
        if (listener != null) {
            listener.c(this);
            listener.a(this);
        }
    }
}
