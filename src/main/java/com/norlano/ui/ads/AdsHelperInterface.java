/*
 * Defines the contract between a screen and its ads helper: the screen supplies preferences, asks
 * for the consent manager, hands over its containers with initAds, then requests ads. It forwards
 * banner lifecycle calls and asks for interstitials and rewarded ads.
 */
package com.norlano.ui.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;

/**
 * The ads a screen shows: a banner with a promo fallback, an interstitial and a rewarded ad.
 */
public interface AdsHelperInterface {

    enum AdScreen {
        WELCOME,
        SETTINGS
    }

    /**
     * Carried by each AdCode to say how its unit is shown.
     */
    enum AdType {
        BANNER,
        BANNER_ADAPTIVE,
        INTERSTITIAL,
        REWARDED
    }

    void initAds(Context context, LinearLayout bannerLayout, LinearLayout promoLayout, LinearLayout adContainer, PromoAppsHelper promoAppsHelper);

    void setSharedPrefereces(SharedPreferences preferences);

    void setGDPRManagerVersion(int value);

    /**
     * The welcome screen passes itself as both the context and the consent callbacks.
     */
    GDPRBaseManager getGDPRManager(Context context, GDPRBaseManager.GDPRActionsInterface gdprActionsInterface);

    void setPersonalized(boolean personalized);

    void setInterstitialShowsCountCycle(int value);

    void requestAds();

    void requestAds(boolean banner);

    void pauseBanner();

    void resumeBanner();

    void destroyBanner();

    void prepareInterstital();

    /**
     * The welcome screen shows its loading dialog only when this returns true.
     */
    boolean checkInterstitialState();

    /**
     * A false result tells the welcome screen the ad did not show, so it closes the flow itself.
     */
    boolean showInterstitial();

    boolean showReward();
}
