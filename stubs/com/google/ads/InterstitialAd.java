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

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        shows++;
        if (listener != null) {
            // Both callbacks fire before show returns; the real SDK reports dismissal only once
            // the user closes the ad.
            listener.onPresentScreen(this);
            listener.onDismissScreen(this);
        }
    }
}
