/*
 * Builds the welcome screen in a fixed order: onCreate reads the preferences, analytics, flavour
 * config and promo helper, sets the layout, lets the subclass fill its arrays in initUI, trims the
 * views and adds featured apps for the free or full build, wires the buttons, and only then sets
 * up the ads helper. onResume picks at most one of the install and rate dialogs. Opening settings
 * and coming back from the wallpaper preview both go through showInterstitialThen. That method
 * shares mIntentAfterInterstitial, the loading dialog and a delayed task with
 * onInterstitialClosed, which dismisses the dialog and starts any waiting activity.
 */
package com.norlano.ui;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsTracker;

import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;

/**
 * The welcome screen shared by the wallpapers: set the wallpaper, open its settings, featured
 * apps, the install and rate dialogs, a banner and an interstitial at the transition point.
 * Subclasses fill the fields in initUI, which runs after the layout is set.
 */
public abstract class WelcomeBaseActivity extends AppCompatActivity implements AdsActionsInterface,
        DialogInstall.ActionsInterface, DialogRate.ActionsInterface, GDPRBaseManager.GDPRActionsInterface {

    /**
     * Where the interstitial may show: before the settings open and when the user comes back
     * from the wallpaper preview.
     */
    public enum InterstitialTransitionPoint {
        /**
         * With NONE, the default, showInterstitialThen never shows the ad and starts its intent at
         * once.
         */
        NONE,
        TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON
    }

    /**
     * Both keys live in the preferences file named after the package, which onCreate opens.
     */
    static final String PREF_INSTALL_DIALOG_SHOWN = "welcome_install_dialog_shown";
    static final String PREF_RATE_NEVER_SHOW = "welcome_rate_never_show";
    /**
     * onActivityResult matches only this code to know the user came back from the wallpaper
     * preview.
     */
    static final int REQUEST_SET_WALLPAPER = 105;
    /** The loading dialog shows this long before the interstitial covers it. */
    static final long INTERSTITIAL_DELAY_MS = 500;

    /**
     * The same preferences object is handed to the ads helper in onCreate.
     */
    protected SharedPreferences mPrefs;
    /**
     * Filled by initUI; a null array removes nothing, and ids missing from the layout are skipped.
     */
    protected int[] mIdViewsToRemoveOnFull;
    protected int[] mIdViewsToRemoveOnFree;
    /**
     * Filled by initUI; a null array adds no featured apps.
     */
    protected PromoAppsHelper.AppName[] mFeaturedFreeApps;
    protected PromoAppsHelper.AppName[] mFeaturedFullApps;

    protected AnalyticsTracker mAnalytics;
    /**
     * Still unset while initUI runs, because onCreate assigns it after initUI returns.
     */
    protected AdsHelperInterface mAdsHelper;
    protected FlavorConfigBase mFlavorConfig;
    protected PromoAppsHelper mPromoAppsHelper;

    InterstitialTransitionPoint mInterstitialTransitionPoint = InterstitialTransitionPoint.NONE;
    /**
     * Non-null only while the loading dialog is up; onInterstitialClosed dismisses it and clears
     * it.
     */
    DialogInterstitialLoading mInterstitialLoadingDialog;
    /** Started once the interstitial has closed; null when nothing waits for it. */
    Intent mIntentAfterInterstitial;
    /**
     * Bound to the main looper so the delayed task touches the views on the UI thread; onDestroy
     * removes any pending run.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Runnable mShowInterstitialTask = new Runnable() {
        @Override
        public void run() {
            // When the ad is not shown, closing is run here so the loading dialog still goes away
            // and any waiting intent still starts; when it is shown, that work waits for the
            // onInterstitialClosed callback.
            if (!mAdsHelper.showInterstitial()) {
                onInterstitialClosed();
            }
        }
    };

    protected abstract AnalyticsTracker getAnalytics();

    protected abstract AdsHelperInterface getAdsHelper();

    protected abstract FlavorConfigBase getFlavorConfig();

    public abstract void initUI();

    /** The package of the wallpaper service. */
    protected abstract String getPackagePath();

    /** The wallpaper service's class name after getPackagePath(), starting with ".". */
    public abstract String getWSPartialPath();

    /**
     * The activity that openSettings starts, possibly after an interstitial.
     */
    public abstract Class getSettingsClass();

    /**
     * A subclass can set this in initUI, which runs before any button can be tapped.
     */
    public void setInterstitialTransitionPoint(InterstitialTransitionPoint point) {
        mInterstitialTransitionPoint = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        mAnalytics = getAnalytics();
        mFlavorConfig = getFlavorConfig();
        // Store links for featured apps and for rating use the store chosen by the flavour.
        mPromoAppsHelper = new PromoAppsHelper(this, mFlavorConfig.getStore());

        setContentView(R.layout.aui_welcome);
        // Runs after setContentView so findViewById works, and before the two calls below, which
        // read the arrays it fills.
        initUI();

        boolean free = mFlavorConfig.isFreeVersion();
        removeViews(free ? mIdViewsToRemoveOnFree : mIdViewsToRemoveOnFull);
        addFeaturedApps(free ? mFeaturedFreeApps : mFeaturedFullApps);

        findViewById(R.id.actionSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
        View.OnClickListener settingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        };
        // The rewarded unlock and the themes are both on the settings screen.
        for (int id : new int[]{R.id.actionSettings, R.id.actionReward, R.id.actionThemes}) {
            // Not every layout has all three actions, so missing ones are skipped.
            View action = findViewById(id);
            if (action != null) {
                action.setOnClickListener(settingsListener);
            }
        }

        // The helper is created only after the layout is trimmed, so the banner, promo and ad
        // containers it receives are final; preferences and GDPR come before initAds and the first
        // request.
        mAdsHelper = getAdsHelper();
        mAdsHelper.setSharedPrefereces(mPrefs);
        mAdsHelper.getGDPRManager(this, this);
        mAdsHelper.initAds(this, findViewById(R.id.bannerLayout),
                findViewById(R.id.promoLayout), findViewById(R.id.adContainer),
                mPromoAppsHelper);
        mAdsHelper.requestAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdsHelper.resumeBanner();

        // The install dialog shows on the first launch; later the rate dialog shows every
        // mResumesCycle-th resume once its wait has ended, unless the user said never.
        DialogRate.incResumeCounter();
        // Only the first resume shows the install dialog; commit writes the flag at once, so the
        // rate dialog can never show on that same resume.
        if (!mPrefs.getBoolean(PREF_INSTALL_DIALOG_SHOWN, false)) {
            mPrefs.edit().putBoolean(PREF_INSTALL_DIALOG_SHOWN, true).commit();
            DialogInstall.newInstance(R.string.dlg_install_live_wallpaper_title)
                    .show(getSupportFragmentManager(), "install");
        } else if (DialogRate.mResumesCount % DialogRate.mResumesCycle == 0 && DialogRate.showDialogRate()
                && !mPrefs.getBoolean(PREF_RATE_NEVER_SHOW, false)) {
            DialogRate.newInstance(R.string.aui_rate_title, this).show(getSupportFragmentManager(), "rate");
        }
    }

    @Override
    protected void onPause() {
        mAdsHelper.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending interstitial task so it cannot run after the screen is gone.
        mHandler.removeCallbacks(mShowInterstitialTask);
        mAdsHelper.destroyBanner();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so cancelling the preview also reaches the interstitial.
        if (requestCode == REQUEST_SET_WALLPAPER) {
            // A null intent means no activity follows the ad; the user stays on this screen.
            showInterstitialThen(null);
        }
    }

    /**
     * Each found view is removed from its direct parent, which must be a ViewGroup.
     */
    void removeViews(int[] ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    void addFeaturedApps(PromoAppsHelper.AppName[] apps) {
        if (apps == null) {
            return;
        }
        ViewGroup container = findViewById(R.id.featuredAppsContainer);
        LayoutInflater inflater = getLayoutInflater();
        for (final PromoAppsHelper.AppName app : apps) {
            // Inflated without attaching so the container's layout params apply; addView below
            // attaches it.
            View item = inflater.inflate(R.layout.aui_featured_app, container, false);
            ((ImageView) item.findViewById(R.id.featuredAppIcon)).setImageResource(app.mIconRes);
            ((TextView) item.findViewById(R.id.featuredAppName)).setText(app.mName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app's package is logged before its store page opens.
                    mAnalytics.logEvent("featured_app", app.mPackage);
                    mPromoAppsHelper.openStorePage(app);
                }
            });
            container.addView(item);
        }
    }

    /**
     * Opens the system's live wallpaper preview on this app's wallpaper service.
     */
    public void setWallpaper() {
        mAnalytics.logEvent("set_wallpaper", null);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component's class is getPackagePath() plus getWSPartialPath(); for example "a.b" and
        // ".Svc" give "a.b.Svc", inside this app's own package.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(getPackageName(), getPackagePath() + getWSPartialPath()));
        try {
            // Started for a result so that returning from the preview triggers onActivityResult
            // and the interstitial.
            startActivityForResult(intent, REQUEST_SET_WALLPAPER);
        } catch (ActivityNotFoundException e) {
            // Reached on devices with no live wallpaper preview; no interstitial follows.
            Toast.makeText(this, R.string.dlg_install_live_wallpaper_not_support_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void openSettings() {
        mAnalytics.logEvent("settings", null);
        showInterstitialThen(new Intent(this, getSettingsClass()));
    }

    /**
     * Shows the interstitial when the transition point and the ads helper allow it, with the
     * loading dialog until it is up, and starts intent (when not null) after it has closed.
     */
    void showInterstitialThen(Intent intent) {
        // The loading dialog and the ad are used only when both the transition point and the
        // helper's interstitial state allow it.
        if (mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON
                && mAdsHelper.checkInterstitialState()) {
            // A second call before the ad closes replaces the waiting intent.
            mIntentAfterInterstitial = intent;
            mInterstitialLoadingDialog = DialogInterstitialLoading.newInstance(0);
            mInterstitialLoadingDialog.show(getSupportFragmentManager(), "interstitial_loading");
            mHandler.postDelayed(mShowInterstitialTask, INTERSTITIAL_DELAY_MS);
        } else if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onInterstitialLoaded() {
    }

    @Override
    public void onInterstitialOpened() {
        mAnalytics.logEvent("interstitial_opened", null);
    }

    @Override
    public void onInterstitialClosed() {
        // Checked because this may also be called when no loading dialog was shown.
        if (mInterstitialLoadingDialog != null) {
            mInterstitialLoadingDialog.dismissAllowingStateLoss();
            mInterstitialLoadingDialog = null;
        }
        if (mIntentAfterInterstitial != null) {
            startActivity(mIntentAfterInterstitial);
            // Cleared so a later close callback does not start the same activity again.
            mIntentAfterInterstitial = null;
        }
    }

    @Override
    public void onUserEarnedReward() {
    }

    @Override
    public void adRewardWasShown() {
    }

    @Override
    public void onRewardFailed(int code) {
    }

    @Override
    public void doOpenClick() {
        // The install dialog's open action takes the same path as the set-wallpaper button,
        // including the interstitial on return.
        setWallpaper();
    }

    @Override
    public void doInstructionsClick() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dlg_install_live_wallpaper_title)
                .setMessage(R.string.msg_select_halloween_world)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void doRateClick() {
        mAnalytics.logEvent("rate", null);
        // Once rated, the dialog is not asked again.
        mPrefs.edit().putBoolean(PREF_RATE_NEVER_SHOW, true).commit();
        // Opens this app's own store page.
        mPromoAppsHelper.openStorePage(getPackageName());
    }

    @Override
    public void doMaybeClick() {
        // Only logged; the rate dialog may come back on a later resume cycle.
        mAnalytics.logEvent("rate_later", null);
    }

    @Override
    public void doNeverShowClick() {
        mAnalytics.logEvent("rate_never", null);
        // Same flag as rating, so the rate dialog stops for good.
        mPrefs.edit().putBoolean(PREF_RATE_NEVER_SHOW, true).commit();
    }
}
