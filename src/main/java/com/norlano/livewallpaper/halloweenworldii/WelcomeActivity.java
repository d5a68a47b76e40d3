/*
 * Welcome screen built on a shared base activity. This subclass supplies the ads, analytics and
 * flavor objects, the promo app lists and the views to hide in each edition, and it adds a sound
 * toggle bound to the key_pref_sound preference. onCreate wires the toggle to write that
 * preference, and onResume reads it back so the button reflects changes made elsewhere.
 */
package com.norlano.livewallpaper.halloweenworldii;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import analytics.AnalyticsTracker;
import appanalytics.AnalyticsTrackerImpl;

import com.norlano.livewallpaper.halloweenworldii.ads.AdsManager;
import com.norlano.livewallpaper.trial.halloweenworldii.R;
import com.norlano.ui.WelcomeBaseActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.PromoAppsHelper;

public class WelcomeActivity extends WelcomeBaseActivity {

    /**
     * This field is assigned in onCreate, and onResume dereferences it, so it relies on onCreate
     * having run first.
     */
    ToggleButton mToggleSoundButton;

    @Override
    protected AnalyticsTracker getAnalytics() {
        return new AnalyticsTrackerImpl(this);
    }

    @Override
    protected AdsHelperInterface getAdsHelper() {
        return new AdsManager(this, AdsHelperInterface.AdScreen.WELCOME);
    }

    @Override
    protected FlavorConfigBase getFlavorConfig() {
        return new HalloweenFlavorConfig(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToggleSoundButton = (ToggleButton) findViewById(R.id.toggleSoundButton);
        mToggleSoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written on every change, including when setChecked in onResume
                // changes the state, which writes the same value back.
                SharedPreferences.Editor mPrefEditor = mPrefs.edit();
                mPrefEditor.putBoolean("key_pref_sound", isChecked);
                mPrefEditor.commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sound defaults to on when the key has never been stored.
        mToggleSoundButton.setChecked(mPrefs.getBoolean("key_pref_sound", true));
    }

    @Override
    public void initUI() {
        // These are the view ids removed per edition: the reward action and card in the full
        // edition, and the themes action and card in the free one.
        mIdViewsToRemoveOnFull = new int[]{R.id.actionReward, R.id.cardContainerReward};
        mIdViewsToRemoveOnFree = new int[]{R.id.actionThemes, R.id.cardContainerThemes};
        mFeaturedFreeApps = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.LTTLE_WITCH, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN, PromoAppsHelper.AppName.HALLOWEEN_WORLD};
        mFeaturedFullApps = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.HALLOWEEN_WORLD, PromoAppsHelper.AppName.LTTLE_WITCH_FULL, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN_FULL};

        // This selects which user actions the base class treats as points for showing an
        // interstitial.
        setInterstitialTransitionPoint(InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON);
    }

    @Override
    protected String getPackagePath() {
        return getPackageName();
    }

    @Override
    public String getWSPartialPath() {
        return ".HalloweenWorldsIIActivity";
    }

    @Override
    public Class getSettingsClass() {
        // Settings is the activity class the base screen opens for configuration.
        return Settings.class;
    }
}
