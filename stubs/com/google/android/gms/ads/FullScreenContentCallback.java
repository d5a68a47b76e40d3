// Stand-in for the Google Mobile Ads SDK's full-screen callback, under the names the code calls.
// e: shown, d: impression, b: dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
