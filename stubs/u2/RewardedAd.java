// Stand-in for the Google Mobile Ads SDK's rewarded ad: a load answers loaded on the main looper;
// show reports shown, the reward, then dismissed on the main looper. No network.
package u2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d2.AdRequest;
import d2.FullScreenContentCallback;
import d2.OnUserEarnedRewardListener;

public class RewardedAd {
    public final String adUnitId;
    FullScreenContentCallback callback;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback shown = callback;
        if (shown != null) {
            shown.e();
        }
        listener.onUserEarnedReward(new RewardItem(1, "reward"));
        if (shown != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shown.b();
                }
            });
        }
    }
}
