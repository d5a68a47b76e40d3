package frequency;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ads back after the user has clicked one: no banner for BANNER_HOLD_MS after a banner tap,
 * no interstitial for INTERSTITIAL_HOLD_MS after an interstitial that took the user away. The
 * times are kept in the preferences it is given (in memory without them). While resumed, the
 * listeners are told when the banner hold runs out.
 */
public class FrequencyManager {
    public static final long BANNER_HOLD_MS = 10 * 60 * 1000;
    public static final long INTERSTITIAL_HOLD_MS = 30 * 60 * 1000;
    static final String KEY_BANNER_CLICKED = "frequency_banner_clicked_time";
    static final String KEY_INTERSTITIAL_CLICKED = "frequency_interstitial_clicked_time";

    final SharedPreferences mPreferences;
    long mBannerClickedTime;
    long mInterstitialClickedTime;
    final List<FrequencyListenerBase> mListeners = new ArrayList<>();
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Runnable mNotifyTask = new Runnable() {
        @Override
        public void run() {
            for (FrequencyListenerBase listener : mListeners) {
                listener.onChanged();
            }
        }
    };

    public FrequencyManager(SharedPreferences preferences) {
        mPreferences = preferences;
        if (preferences != null) {
            mBannerClickedTime = preferences.getLong(KEY_BANNER_CLICKED, 0);
            mInterstitialClickedTime = preferences.getLong(KEY_INTERSTITIAL_CLICKED, 0);
        }
    }

    public void addListener(FrequencyListenerBase listener) {
        mListeners.add(listener);
    }

    public boolean canShowBanner() {
        return System.currentTimeMillis() - mBannerClickedTime >= BANNER_HOLD_MS;
    }

    public boolean canShowInterstitial() {
        return System.currentTimeMillis() - mInterstitialClickedTime >= INTERSTITIAL_HOLD_MS;
    }

    public void onBannerClicked() {
        mBannerClickedTime = System.currentTimeMillis();
        save(KEY_BANNER_CLICKED, mBannerClickedTime);
        scheduleBannerNotification();
    }

    public void onInterstitialDismissed() {
        mInterstitialClickedTime = System.currentTimeMillis();
        save(KEY_INTERSTITIAL_CLICKED, mInterstitialClickedTime);
    }

    public void pause() {
        mHandler.removeCallbacks(mNotifyTask);
    }

    public void resume() {
        scheduleBannerNotification();
    }

    void scheduleBannerNotification() {
        mHandler.removeCallbacks(mNotifyTask);
        long left = mBannerClickedTime + BANNER_HOLD_MS - System.currentTimeMillis();
        if (left > 0) {
            mHandler.postDelayed(mNotifyTask, left);
        }
    }

    void save(String key, long value) {
        if (mPreferences != null) {
            mPreferences.edit().putLong(key, value).commit();
        }
    }
}
