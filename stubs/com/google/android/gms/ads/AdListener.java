// Stand-in for the Google Mobile Ads SDK's banner listener, under the names the code calls.
// k: impression, V: clicked, e: closed, h: opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void V() {
    }

    public void k() {
    }

    public void e() {
    }

    public void h() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
