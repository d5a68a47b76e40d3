// Stand-in for the Google Mobile Ads SDK's rewarded load callback.
package u2;

import d2.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
