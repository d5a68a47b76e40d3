package com.norlano.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.widget.Toast;

import analytics.AnalyticsTracker;

import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.preferences.AttributesHelper;
import com.norlano.ui.promo.PromoAppsHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings screens shared by the wallpapers. Each screen is an instance of the subclass: the
 * intent action names the SettingScreen to show (MAIN without one or for an unknown action).
 * Subclasses fill mSettingActions and the other fields in initUI, and adjust the screen in
 * initScreen once its preferences exist. All screens use the one shared preferences file named
 * after the package, the file the wallpaper reads.
 */
public abstract class SettingsBasePreferenceActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, AdsActionsInterface,
        GDPRBaseManager.GDPRActionsInterface {

    static final String MAIN_SCREEN = "MAIN";

    /**
     * An extra of a screen: its key, its value and the value it has when unset.
     */
    public static class SettingIntentExtra {
        public final Enum mKey;
        public final int mValue;
        public final int mDefaultValue;

        public SettingIntentExtra(Enum key, int value, int defaultValue) {
            mKey = key;
            mValue = value;
            mDefaultValue = defaultValue;
        }
    }

    /**
     * A screen and the preference XML it shows.
     */
    public static class SettingAction {
        public final Enum mPreferenceScreen;
        public final int mXmlRes;
        public final SettingIntentExtra[] mExtras;

        public SettingAction(Enum preferenceScreen, int xmlRes, SettingIntentExtra... extras) {
            mPreferenceScreen = preferenceScreen;
            mXmlRes = xmlRes;
            mExtras = extras;
        }
    }

    /**
     * A preference of a screen whose summary updateSummary refreshes: when its own value changes,
     * when the screen shows (mUpdateOnShow, for values changed on other screens) and on a change
     * of any value (mUpdateOnAnyChange). updateSummary binds mPreference before the subclass
     * uses it.
     */
    public static class PreferenceKey {
        public final Enum mScreen;
        public final String mPreferenceKey;
        public final boolean mUpdateOnShow;
        public final boolean mUpdateOnAnyChange;
        public Preference mPreference;

        public PreferenceKey(Enum screen, String preferenceKey, boolean updateOnShow, boolean updateOnAnyChange) {
            mScreen = screen;
            mPreferenceKey = preferenceKey;
            mUpdateOnShow = updateOnShow;
            mUpdateOnAnyChange = updateOnAnyChange;
        }
    }

    protected SharedPreferences mPrefs;
    protected SettingAction[] mSettingActions;
    protected ArrayList<PreferenceKey> mPreferenceKeysToUpdateArrayList = new ArrayList<PreferenceKey>();
    protected PromoAppsHelper.AppName[] mFeaturedFreeAppsFirstRow;
    protected PromoAppsHelper.AppName[] mFeaturedFreeAppsSecondRow;

    /** A checkbox group whose selected key is stored under mBasePrefKey (default mBaseDefaultValue). */
    protected String[] mPrefKeysArray;
    protected String mBasePrefKey;
    protected String mBaseDefaultValue;
    /** When set by initScreen, the list scrolls to position mAutoScrollIndex once it is shown. */
    protected boolean mAutoScroll;
    protected int mAutoScrollIndex;

    protected AnalyticsTracker mAnalytics;
    protected AdsHelperInterface mAdsHelper;
    protected FlavorConfigBase mFlavorConfig;
    protected PromoAppsHelper mPromoAppsHelper;

    SettingAction mCurrentSettingAction;
    /** The locked option whose unlock the rewarded video pays for. */
    String mRewardedKey;
    /** The locked option the tap turned on while the video is offered; null when none. */
    String mTestedKey;

    protected abstract AnalyticsTracker getAnalytics();

    protected abstract AdsHelperInterface getAdsHelper();

    protected abstract FlavorConfigBase getFlavorConfig();

    public abstract void initUI();

    public abstract void initScreen(SettingAction settingAction);

    /** A tap on the preference with this key (locked options excepted). */
    public abstract void onPreferenceTreeClick(String key);

    /** Turns the rewarded option on; testedKey is the option that was on trial, or null. */
    public abstract void checkStateforRewardedKey(String key, String testedKey);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        mAnalytics = getAnalytics();
        mFlavorConfig = getFlavorConfig();
        mPromoAppsHelper = new PromoAppsHelper(this, mFlavorConfig.getStore());

        setContentView(R.layout.aui_settings);
        initUI();

        mCurrentSettingAction = findSettingAction(getIntent().getAction());
        if (mCurrentSettingAction == null) {
            mCurrentSettingAction = findSettingAction(MAIN_SCREEN);
        }
        getPreferenceManager().setSharedPreferencesName(getPackageName());
        addPreferencesFromResource(mCurrentSettingAction.mXmlRes);
        initScreen(mCurrentSettingAction);
        markLockedOptions();
        if (isFreeVersion() && mCurrentSettingAction.mPreferenceScreen.name().equals(MAIN_SCREEN)) {
            addFeaturedApps();
        }
        if (mAutoScroll) {
            // Runs after the list is bound, which addPreferencesFromResource has posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(mAutoScrollIndex);
                }
            });
        }

        mAdsHelper = getAdsHelper();
        mAdsHelper.setSharedPrefereces(mPrefs);
        mAdsHelper.getGDPRManager(this, this);
        mAdsHelper.initAds(this, findViewById(R.id.bannerLayout),
                findViewById(R.id.promoLayout), findViewById(R.id.adContainer),
                mPromoAppsHelper);
        mAdsHelper.requestAds();
        // Registered for the activity's whole life: a reward arrives while the video covers it.
        mPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PreferenceKey preferenceKey : mPreferenceKeysToUpdateArrayList) {
            if (preferenceKey.mScreen == getCurrentPreferenceScreen() && preferenceKey.mUpdateOnShow) {
                updateSummary(preferenceKey);
            }
        }
        mAdsHelper.resumeBanner();
    }

    @Override
    protected void onPause() {
        mAdsHelper.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        mAdsHelper.destroyBanner();
        super.onDestroy();
    }

    SettingAction findSettingAction(String name) {
        for (SettingAction settingAction : mSettingActions) {
            if (settingAction.mPreferenceScreen.name().equals(name)) {
                return settingAction;
            }
        }
        return null;
    }

    public Enum getCurrentPreferenceScreen() {
        return mCurrentSettingAction.mPreferenceScreen;
    }

    public boolean isFreeVersion() {
        return mFlavorConfig.isFreeVersion();
    }

    /**
     * Binds the preference of the key on the current screen (null when it is not there).
     * Subclasses set the summary.
     */
    public void updateSummary(PreferenceKey preferenceKey) {
        preferenceKey.mPreference = findPreference(preferenceKey.mPreferenceKey);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (PreferenceKey preferenceKey : mPreferenceKeysToUpdateArrayList) {
            if (preferenceKey.mScreen == getCurrentPreferenceScreen()
                    && (preferenceKey.mPreferenceKey.equals(key) || preferenceKey.mUpdateOnAnyChange)) {
                updateSummary(preferenceKey);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (key != null) {
            mAnalytics.logEvent("settings_click", key);
            if (isLockedOption(key) && ((TwoStatePreference) preference).isChecked()) {
                offerReward((TwoStatePreference) preference);
            } else {
                onPreferenceTreeClick(key);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Stores selected under baseKey and checks its box alone among keys.
     */
    public void refreshCheckGroupPreference(String[] keys, String selected, String baseKey) {
        mPrefs.edit().putString(baseKey, selected).commit();
        for (String key : keys) {
            CheckBoxPreference checkBox = (CheckBoxPreference) findPreference(key);
            if (checkBox != null) {
                checkBox.setChecked(key.equals(selected));
            }
        }
    }

    /**
     * Keeps the checkbox group keys exclusive after a tap on key: checking it unchecks the
     * others; unchecking it is undone when oneMustStayChecked.
     */
    public void verifyCheckboxGroup(String key, String[] keys, boolean oneMustStayChecked) {
        CheckBoxPreference clicked = (CheckBoxPreference) findPreference(key);
        if (clicked.isChecked()) {
            for (String other : keys) {
                CheckBoxPreference checkBox = (CheckBoxPreference) findPreference(other);
                if (!other.equals(key) && checkBox != null) {
                    checkBox.setChecked(false);
                }
            }
        } else if (oneMustStayChecked) {
            clicked.setChecked(true);
        }
    }

    /**
     * Shows the entry (from arrayRes) of the list preference's stored value as its summary.
     */
    public void setSelectedEntryOnSummary(String key, int arrayRes) {
        ListPreference listPreference = (ListPreference) findPreference(key);
        int index = listPreference.findIndexOfValue(mPrefs.getString(key, null));
        if (index >= 0) {
            listPreference.setSummary(AttributesHelper.getArrayResourcesStringValues(this, arrayRes)[index]);
        }
    }

    /**
     * On a *_FREE screen of the free build, the options listed in keys_locked_on_free are turned
     * on only for a rewarded video.
     */
    boolean isLockedOption(String key) {
        return isFreeVersion() && getCurrentPreferenceScreen().name().endsWith("_FREE")
                && Arrays.asList(AttributesHelper.getArrayResourcesStringValues(this, R.array.keys_locked_on_free)).contains(key);
    }

    void markLockedOptions() {
        for (String key : AttributesHelper.getArrayResourcesStringValues(this, R.array.keys_locked_on_free)) {
            Preference preference = findPreference(key);
            if (preference != null && isLockedOption(key)) {
                preference.setSummary(R.string.settings_locked);
            }
        }
    }

    /**
     * The tap has turned the locked option on: it stays on trial while the video is offered, and
     * goes off again unless the video is watched to its reward.
     */
    void offerReward(TwoStatePreference preference) {
        mRewardedKey = preference.getKey();
        mTestedKey = mRewardedKey;
        new AlertDialog.Builder(this)
                .setTitle(preference.getTitle())
                .setMessage(R.string.settings_reward_msg)
                .setPositiveButton(R.string.settings_reward_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mAdsHelper.showReward()) {
                            Toast.makeText(SettingsBasePreferenceActivity.this, R.string.settings_reward_not_ready, Toast.LENGTH_SHORT).show();
                            endTrial();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endTrial();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        endTrial();
                    }
                })
                .show();
    }

    void endTrial() {
        if (mTestedKey != null) {
            ((TwoStatePreference) findPreference(mTestedKey)).setChecked(false);
            mTestedKey = null;
        }
    }

    void addFeaturedApps() {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(R.string.settings_featured_apps);
        getPreferenceScreen().addPreference(category);
        for (PromoAppsHelper.AppName[] row : new PromoAppsHelper.AppName[][]{mFeaturedFreeAppsFirstRow, mFeaturedFreeAppsSecondRow}) {
            for (final PromoAppsHelper.AppName app : row) {
                Preference preference = new Preference(this);
                preference.setTitle(app.mName);
                preference.setIcon(app.mIconRes);
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mAnalytics.logEvent("featured_app", app.mPackage);
                        mPromoAppsHelper.openStorePage(app);
                        return true;
                    }
                });
                category.addPreference(preference);
            }
        }
    }

    @Override
    public void onInterstitialLoaded() {
    }

    @Override
    public void onInterstitialOpened() {
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onUserEarnedReward() {
        mAnalytics.logEvent("reward", mRewardedKey);
        checkStateforRewardedKey(mRewardedKey, mTestedKey);
        mTestedKey = null;
    }

    @Override
    public void adRewardWasShown() {
    }

    @Override
    public void onRewardFailed(int code) {
        endTrial();
    }
}
