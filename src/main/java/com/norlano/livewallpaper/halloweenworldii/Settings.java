/*
 * Preference activity for the wallpaper. initUI declares the sub-screens, promo rows and summary
 * keys that the base activity works from, and onPreferenceTreeClick opens a sub-screen by
 * relaunching this same class with the screen's enum name as the intent action. For theme-color
 * screens, initScreen fills mPrefKeysArray and mBasePrefKey, which the click and
 * checkStateforRewardedKey handlers later reuse. When the world-color toggle or the hue changes,
 * onSharedPreferenceChanged derives moon, sky, fence and fog colors from the hue through
 * ColorGradient and stores them as packed ints. Choosing a theme also rewrites the
 * multicolor-lights flag.
 */
package com.norlano.livewallpaper.halloweenworldii;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import analytics.AnalyticsTracker;
import appanalytics.AnalyticsTrackerImpl;

import com.norlano.livewallpaper.halloweenworldii.ads.AdsManager;
import com.norlano.livewallpaper.trial.halloweenworldii.R;
import com.norlano.ui.SettingsBasePreferenceActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.preferences.AttributesHelper;
import com.norlano.ui.preferences.ScreenImageSelected;
import com.norlano.ui.promo.PromoAppsHelper;

import java.util.ArrayList;

public class Settings extends SettingsBasePreferenceActivity {

    /**
     * These object indices select getRGBColor's saturation and brightness rules. OBJECT_FENCE
     * matches none of them and keeps the gradient color's own saturation and value.
     */
    static final int OBJECT_MOON = 0;
    static final int OBJECT_FENCE = 1;
    static final int OBJECT_SKY = 2;
    static final int OBJECT_FOG = 3;
    static final int OBJECT_PUMPKIN = 4;
    static final int OBJECT_COUNTDOWN = 5;
    static final int OBJECT_LIGHT = 6;

    /**
     * These keys name the intent extras registered on the MAIN screen in initUI.
     */
    public enum ExtraKey {CAMERA, TIME_LAPSE}

    /**
     * Each name doubles as an intent action, because onPreferenceTreeClick sets name() as the
     * action of the relaunch intent.
     */
    public enum SettingScreen {MAIN, THEME_COLORS, THEME_COLORS_FREE, CUSTOM_COLOR, SOUNDS, SOUNDS_FREE, CUSTOM_ELEMENTS_COLOR, ADVANCED}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {

        // There is one SettingAction per SettingScreen value, binding that screen to its
        // preference XML; only MAIN carries extras.
        mSettingActions = new SettingAction[]{
                new SettingAction(SettingScreen.MAIN, R.xml.pref_settings,
                        new SettingIntentExtra(ExtraKey.CAMERA, 0, -1),
                        new SettingIntentExtra(ExtraKey.TIME_LAPSE, 10, -1))
                , new SettingAction(SettingScreen.THEME_COLORS, R.xml.pref_theme_colors)
                , new SettingAction(SettingScreen.THEME_COLORS_FREE, R.xml.pref_theme_colors_free)
                , new SettingAction(SettingScreen.CUSTOM_COLOR, R.xml.pref_custom_color)
                , new SettingAction(SettingScreen.SOUNDS, R.xml.pref_sounds)
                , new SettingAction(SettingScreen.SOUNDS_FREE, R.xml.pref_sounds_free)
                , new SettingAction(SettingScreen.CUSTOM_ELEMENTS_COLOR, R.xml.pref_scene_elements_colors)
                , new SettingAction(SettingScreen.ADVANCED, R.xml.pref_advanced)
        };

        mFeaturedFreeAppsFirstRow = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.LTTLE_WITCH, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN};
        mFeaturedFreeAppsSecondRow = new PromoAppsHelper.AppName[]{PromoAppsHelper.AppName.HALLOWEEN_WORLD, PromoAppsHelper.AppName.CHRISTMAS_SANTA};

        // These keys are registered for summary refresh, and updateSummary below builds or
        // refreshes the display for them.
        mPreferenceKeysToUpdateArrayList = new ArrayList<PreferenceKey>() {{
            add(new PreferenceKey(SettingScreen.MAIN, getString(R.string.pref_theme_sel), true, false));
            add(new PreferenceKey(SettingScreen.MAIN, getString(R.string.pref_theme_brightness), true, false));
            add(new PreferenceKey(SettingScreen.MAIN, getString(R.string.pref_random_time), true, false));
            add(new PreferenceKey(SettingScreen.MAIN, getString(R.string.key_preference_lights_population), true, false));
            add(new PreferenceKey(SettingScreen.MAIN, getString(R.string.key_pref_screen_sound_effects), true, false));
            add(new PreferenceKey(SettingScreen.MAIN, "key_pref_check_lights_multicolor_on", true, false));
            add(new PreferenceKey(SettingScreen.MAIN, "pref_key_gesture", true, false));
        }};

    }

    @Override
    public void initScreen(SettingAction settingAction) {
        Enum settingScreen = settingAction.mPreferenceScreen;

        // Both theme-color screens share this setup. The option keys and the stored selection are
        // loaded so that the chosen theme's row can be auto-scrolled to and the check group
        // refreshed around it.
        if (settingScreen == SettingScreen.THEME_COLORS || settingScreen == SettingScreen.THEME_COLORS_FREE) {
            mPrefKeysArray = AttributesHelper.getArrayResourcesStringValues(this, R.array.resources_theme_colors_keys);
            mBasePrefKey = getString(R.string.pref_theme_sel);
            mBaseDefaultValue = getResources().getString(R.string.pref_theme_sel_defaultvalue);
            String selectedKey = mPrefs.getString(mBasePrefKey, mBaseDefaultValue);
            // This is a linear search for the stored key. If the key is not among the options, no
            // scroll index is set and mAutoScroll keeps its earlier value.
            for (int i = 0; i < mPrefKeysArray.length; i++) {
                if (mPrefKeysArray[i].equals(selectedKey)) {
                    mAutoScrollIndex = i;
                    mAutoScroll = true;
                    break;
                }
            }
            // mPrefKeysArray and mBasePrefKey stay set after this call, and later theme taps in
            // onPreferenceTreeClick depend on them.
            refreshCheckGroupPreference(mPrefKeysArray, selectedKey, mBasePrefKey);
        }
    }


    @Override
    protected AdsHelperInterface getAdsHelper() {
        return new AdsManager(this, AdsHelperInterface.AdScreen.SETTINGS);
    }

    @Override
    protected FlavorConfigBase getFlavorConfig() {
        return new HalloweenFlavorConfig(this);
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return new AnalyticsTrackerImpl(this);
    }

    @Override
    public void onPreferenceTreeClick(String key) {
        // intent stays null unless a navigation branch runs. startNewIntent guards startActivity,
        // so the checkbox-group branches never launch anything.
        Intent intent = null;
        boolean startNewIntent = false;
        // Keys are compared case-insensitively, and in this else-if chain the first matching
        // branch wins.
        if (key.equalsIgnoreCase(getString(R.string.key_pref_screen_sound_effects))) {

            intent = new Intent(Settings.this, Settings.class);

            // Free builds open the separate _FREE variant of the sounds screen, which has its own
            // XML.
            if (!isFreeVersion()) {
                intent.setAction(SettingScreen.SOUNDS.name());
            } else {
                intent.setAction(SettingScreen.SOUNDS_FREE.name());
            }
            startNewIntent = true;
        } else if (key.equalsIgnoreCase(getString(R.string.pref_theme_sel))) {
            intent = new Intent(Settings.this, Settings.class);

            if (!isFreeVersion()) {
                intent.setAction(SettingScreen.THEME_COLORS.name());
            } else {
                intent.setAction(SettingScreen.THEME_COLORS_FREE.name());
            }
            startNewIntent = true;
        } else if (key.equalsIgnoreCase(getString(R.string.pref_custom_color_screen))) {
            intent = new Intent(Settings.this, Settings.class);
            intent.setAction(SettingScreen.CUSTOM_COLOR.name());
            startNewIntent = true;
        } else if ((getCurrentPreferenceScreen() == SettingScreen.THEME_COLORS || getCurrentPreferenceScreen() == SettingScreen.THEME_COLORS_FREE)
                && key.contains("key_pref_colors_fixed_")) {
            refreshCheckGroupPreference(mPrefKeysArray, key, mBasePrefKey);
        } else if (key.equalsIgnoreCase(getString(R.string.pref_advanced_screen))) {
            intent = new Intent(Settings.this, Settings.class);
            intent.setAction(SettingScreen.ADVANCED.name());
            startNewIntent = true;
        } else if (key.equalsIgnoreCase(getString(R.string.key_pref_worldcolor_on)) || key.equalsIgnoreCase(getString(R.string.key_pref_customworldcolor_on))) {
            // The two world-color toggles form one group passed with true; the countdown pair
            // further down passes false.
            String keysArray[] = new String[]{getString(R.string.key_pref_worldcolor_on),
                    getString(R.string.key_pref_customworldcolor_on)};
            verifyCheckboxGroup(key, keysArray, true);
        } else if (key.equalsIgnoreCase(getString(R.string.pref_perdefined_theme))
                || key.equalsIgnoreCase(getString(R.string.pref_custom_color_enabled))
                || key.equalsIgnoreCase(getString(R.string.pref_random))) {
            String keysArray[] = new String[]{getString(R.string.pref_perdefined_theme),
                    getString(R.string.pref_custom_color_enabled),
                    getString(R.string.pref_random)};
            verifyCheckboxGroup(key, keysArray, true);
        } else if(key.equalsIgnoreCase(getString(R.string.key_pref_customworldcolor_screen))){
            intent = new Intent(Settings.this, Settings.class);
            intent.setAction(SettingScreen.CUSTOM_ELEMENTS_COLOR.name());
            startNewIntent = true;
        } else if(key.equalsIgnoreCase(getString(R.string.key_pref_check_countdown_on)) || key.equalsIgnoreCase(getString(R.string.key_pref_happy_halloween_on))) {
            String keysArray[] = new String[]{getString(R.string.key_pref_check_countdown_on),
                    getString(R.string.key_pref_happy_halloween_on)};
            verifyCheckboxGroup(key, keysArray, false);
        }

        if (startNewIntent) {
            startActivity(intent);
        }
    }

    @Override
    public void checkStateforRewardedKey(String perferenceKey, String strTestValue) {

        // Works in two phases. First, if strTestValue matches one of the listed key patterns, that
        // option is switched off; a fixed color is additionally replaced by orange as the theme
        // unless perferenceKey is itself a fixed color. Then perferenceKey is switched on and, for
        // a fixed color, shown as the selected theme.
        SharedPreferences.Editor mPrefEditor = mPrefs.edit();

        if(strTestValue != null) {
            // For example, a fixed-color strTestValue together with perferenceKey pref_day_mode
            // clears that color and makes orange both checked and the pref_theme_sel value.
            if (strTestValue.contains("key_pref_colors_fixed_") && !perferenceKey.contains("key_pref_colors_fixed_")) {
                mPrefEditor.putBoolean(strTestValue, false);
                mPrefEditor.putBoolean("key_pref_colors_fixed_orange", true);
                mPrefEditor.putString("pref_theme_sel", "key_pref_colors_fixed_orange");
            }else if (strTestValue.contains("pref_day_mode")
                    || strTestValue.contains("pref_always_orange")
                    || strTestValue.contains("pref_plants_always_color")
                    || strTestValue.contains("key_pref_sound_")
                    || strTestValue.contains("key_pref_check_lights_multicolor_on")) {
                mPrefEditor.putBoolean(strTestValue, false);
            }
        }

        // The commit happens before the reads below, so mPrefs.getBoolean sees the cleared values.
        // If strTestValue equals perferenceKey, the key is first cleared and then, read back as
        // false, set true again.
        mPrefEditor.commit();

        // Update UI
        if (perferenceKey.contains("key_pref_colors_fixed_")) {

            if (!mPrefs.getBoolean(perferenceKey, false)) {
                // Save current color's check box state
                mPrefEditor.putBoolean(perferenceKey, true);
                mPrefEditor.commit();
            }
            // mPrefKeysArray is filled only by initScreen on a theme-color screen, and this
            // refresh relies on that having run.
            refreshCheckGroupPreference(mPrefKeysArray, perferenceKey, "pref_theme_sel");
        } else if (perferenceKey.contains("pref_day_mode")
                || perferenceKey.contains("pref_always_orange")
                || perferenceKey.contains("pref_plants_always_color")
                || perferenceKey.contains("key_pref_sound_")
                || perferenceKey.contains("key_pref_check_lights_multicolor_on")) {
            if (!mPrefs.getBoolean(perferenceKey, false)) {
                // Save current pref state
                mPrefEditor.putBoolean(perferenceKey, true);
                mPrefEditor.commit();
            }
        }
    }

    /**
     * Packs 0..1 RGB floats into an opaque ARGB int; -16777216 is 0xFF000000. For {1, 0, 0}:
     * 16711680 + 65280·0 + 0 − 16777216 = 0xFFFF0000. Each channel is truncated before its
     * shift.
     */
    int getColorInt(float[] c) {
        return (int) (c[0] * 255.f) * 256 * 256 + -16777216 + (int) (c[1] * 255.f) * 256 + (int)(c[2] * 255.f);
    }
    /**
     * hue is a 0..1 position along ColorGradient.GRADIENT_COLORS. Returns RGB as 0..1 floats in
     * the order red, green, blue, with alpha dropped.
     */
    float[] getRGBColor(float hue, int index){
        // The brightness is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException out of this method and out of onSharedPreferenceChanged.
        int enteredBrightness = Integer.valueOf(mPrefs.getString("pref_theme_brightness", "0"));
        float[] resultColor = new float[3];
        int color = ColorGradient.colorAt(ColorGradient.GRADIENT_COLORS, hue);
        // The gradient color's channels are taken as 0 to 255 integers held in floats, only to
        // feed RGBToHSV; alpha is dropped.
        resultColor[2] = (color & 0x000000FF);
        resultColor[1] = (color & 0x0000FF00) >> 8;
        resultColor[0] = (color & 0x00FF0000) >> 16;

        float[] hsv = new float[3];
        Color.RGBToHSV((int)resultColor[0], (int)resultColor[1], (int)resultColor[2], hsv);
        //Now we change saturation
        if(index == OBJECT_MOON) hsv[1] = .6f;
        if(index == OBJECT_PUMPKIN) hsv[1] = .6f;
        if(index == OBJECT_LIGHT){
            hsv[1] = .6f;
            hsv[2] = 1.f;
        }
        if(index == OBJECT_SKY){
            // Sky with brightness 0 gets saturation 0.7 and value 1.0. With brightness 3 it gets
            // saturation 1.0 and value 0.49.
            hsv[1] = .7f + enteredBrightness * 0.1f;
            hsv[2] = 1.f - .17f * enteredBrightness;
        }
        //Now we change brightness
        if(index == OBJECT_FOG){
            // Fog value falls from 0.6 at brightness 0 to 0.09 at brightness 3.
            hsv[2] = .6f - .17f * enteredBrightness;
        }
        if(index == OBJECT_COUNTDOWN){
            hsv[1] = .75f;
        }
        // The color is converted back and each channel is scaled to a float from 0 to 1, the form
        // getColorInt expects.
        int finalColor = Color.HSVToColor(hsv);
        resultColor[2] = (finalColor & 0x000000FF) / 255f;
        resultColor[1] = ((finalColor & 0x0000FF00) >> 8) / 255f;
        resultColor[0] = ((finalColor & 0x00FF0000) >> 16) / 255f;
        return resultColor;
    }

    /**
     * The base implementation runs first. Then the key either refreshes a widget and returns
     * early, or builds a summary string that is set at the end; keys with no branch return without
     * touching the summary.
     */
    public void updateSummary(final PreferenceKey pPreferenceKey) {
        super.updateSummary(pPreferenceKey);
        final String mPreferenceKey = pPreferenceKey.mPreferenceKey;
        final Preference mPreference = pPreferenceKey.mPreference;

        String summary = "";

        try {

            if (mPreferenceKey.equals(getString(R.string.pref_theme_sel))) {
                ScreenImageSelected screenImageSelected = (ScreenImageSelected) mPreference;
                if (screenImageSelected != null) {
                    screenImageSelected.refresh();
                }
                return;

            } else if (mPreferenceKey.equals(getString(R.string.pref_theme_brightness))) {
                String[] brightnessEntries = AttributesHelper.getArrayResourcesStringValues(this, R.array.entries_list_preference_brightness);
                // The stored string is used as an index into the entries array, so "1" selects the
                // second entry. An out-of-range or non-numeric value is swallowed by the catch
                // below and leaves the summary unchanged.
                summary = brightnessEntries[Integer.valueOf(mPrefs.getString(mPreferenceKey, getString(R.string.pref_theme_brightness_defaultvalue)))];

            } else if (mPreferenceKey.equals(getString(R.string.pref_random_time))) {
                summary = mPrefs.getInt(mPreferenceKey, Integer.valueOf(getString(R.string.pref_random_time_defaultvalue)))
                        + " " + getString(R.string.minutes);

            } else if (mPreferenceKey.equals(getString(R.string.key_preference_lights_population))) {
                summary = mPrefs.getInt(mPreferenceKey, Integer.valueOf(getString(R.string.key_preference_lights_population_defaultvalue)))
                        + " " + getString(R.string.lights);

            } else if (mPreferenceKey.equals(getString(R.string.key_pref_screen_sound_effects))) {

                String[] soundsArray = AttributesHelper.getArrayResourcesStringValues(this, R.array.resources_sounds_keys);
                int enabledSounds = 0;
                for (int i = 0; i < soundsArray.length; i++) {
                    // A sound whose key is absent counts as enabled, so with nothing stored the
                    // summary shows the full number of listed sounds.
                    if (mPrefs.getBoolean(soundsArray[i], true)) {
                        enabledSounds++;
                    }
                }
                summary = enabledSounds + " " + getString(R.string.active_sounds);
            } else if (mPreferenceKey.equalsIgnoreCase("key_pref_check_lights_multicolor_on")) {
                // This only re-syncs the checkbox from the stored flag, which
                // onSharedPreferenceChanged rewrites whenever the theme selection changes.
                CheckBoxPreference check = (CheckBoxPreference) findPreference("key_pref_check_lights_multicolor_on");
                if (check != null) {
                    check.setChecked(mPrefs.getBoolean(mPreferenceKey, false));
                }
                return;
            } else if (mPreferenceKey.equals(getString(R.string.pref_key_gesture))) {
                setSelectedEntryOnSummary(mPreferenceKey, R.array.entries_list_preference_gestures);
                return;
            } else {
                return;
            }

            mPreference.setSummary(summary);

        } catch (Exception ex) {
            // summary refresh is best effort
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Only the world-color toggle or the hue itself triggers a recompute of the four derived
        // object colors.
        if(key.equalsIgnoreCase(getString(R.string.key_pref_worldcolor_on))
                || key.equalsIgnoreCase("key_preference_theme_color")){
            System.out.println(key);
            // Nothing is written while the toggle is off, so the previously stored colors stay.
            // The default hue gives 0.9356 × 7 ≈ 6.55 in colorAt, which blends yellow and red at t
            // ≈ 0.55.
            if(mPrefs.getBoolean(getString(R.string.key_pref_worldcolor_on), true)) {
                float hueColor = mPrefs.getFloat("key_preference_theme_color", 0.935643553f);
                float[] moonColor = getRGBColor(hueColor, OBJECT_MOON);
                float[] fogColor = getRGBColor(hueColor, OBJECT_FOG);
                float[] fenceColor = getRGBColor(hueColor, OBJECT_FENCE);
                float[] skyColor = getRGBColor(hueColor, OBJECT_SKY);
                // Get the editor
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("key_preference_moon_color", getColorInt(moonColor));
                editor.putInt("key_preference_sky_color", getColorInt(skyColor));
                editor.putInt("key_preference_fence_color", getColorInt(fenceColor));
                editor.putInt("key_preference_fog_color", getColorInt(fogColor));
                // The four keys written here match neither condition in this method, so any change
                // callback they cause writes nothing further here.
                editor.commit();
            }
        }

        // Any theme selection rewrites the multicolor-lights flag. It is true only when the stored
        // theme equals the violet fixed-color key and false for every other value, so a flag set
        // by hand is overwritten on the next theme change.
        if(key.equals(getString(R.string.pref_theme_sel))){

            SharedPreferences.Editor mPrefEditor;
            if( mPrefs.getString(key, getString(R.string.pref_theme_sel_defaultvalue))
                    .equals(getString(com.norlano.ui.R.string.key_pref_colors_fixed_violet))) {
                mPrefEditor = mPrefs.edit();
                mPrefEditor.putBoolean("key_pref_check_lights_multicolor_on" , true);
            }else {
                mPrefEditor = mPrefs.edit();
                mPrefEditor.putBoolean("key_pref_check_lights_multicolor_on" , false);
            }
            mPrefEditor.commit();
        }
    }

}
