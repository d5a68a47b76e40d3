// Stand-in for the Google Mobile Ads SDK's interstitial load callback.
package n2;

import d2.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
