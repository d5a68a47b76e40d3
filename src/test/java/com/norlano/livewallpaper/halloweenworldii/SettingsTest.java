/*
 * Drives the wallpaper's preference activity under Robolectric. The activity is opened with an
 * optional action that selects a sub-screen, rows are tapped through the list adapter, and dialogs
 * are answered by their buttons. Each result is checked in the app's shared preferences and in the
 * shown summaries and check states. The main looper is idled after each tap or button so that
 * posted work finishes before the assertions. The tests cover sub-screen navigation, exclusive
 * option groups, the colour wheel and slider dialogs, rewarded-video unlocking and summary text.
 */
package com.norlano.livewallpaper.halloweenworldii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package, which the tests read and prime before opening
     * a screen.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    /**
     * A null action opens the main screen; any other action opens the sub-screen that the action
     * names. setup() runs the activity through to resumed.
     */
    Settings open(String action) {
        Intent intent = new Intent(app, Settings.class);
        if (action != null) {
            intent.setAction(action);
        }
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /** Taps the list row of the preference with this key. */
    static void click(Settings settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + key);
    }

    @Test
    public void mainOpensTheSubScreens() {
        Settings main = open(null);
        // Each pair holds a row key on the main screen and the action of the Settings intent that
        // the row must start.
        String[][] entries = {{"pref_theme_sel", "THEME_COLORS_FREE"}, {"key_pref_screen_sound_effects", "SOUNDS_FREE"},
                {"pref_custom_color_screen", "CUSTOM_COLOR"}, {"key_pref_customworldcolor_screen", "CUSTOM_ELEMENTS_COLOR"},
                {"pref_advanced_screen", "ADVANCED"}};
        for (String[] entry : entries) {
            click(main, entry[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(entry[1], started.getAction());
            assertEquals(Settings.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void themeScreenKeepsOneColourAndScrollsToIt() {
        // Stored before opening, so the theme screen reads gray as the current choice and scrolls
        // its list so that row 5 is the first one visible.
        prefs.edit().putString("pref_theme_sel", "key_pref_colors_fixed_gray").commit();
        Settings theme = open("THEME_COLORS_FREE");
        assertEquals(5, theme.getListView().getFirstVisiblePosition());
        click(theme, "key_pref_colors_fixed_blue");
        assertEquals("key_pref_colors_fixed_blue", prefs.getString("pref_theme_sel", null));
        // After tapping blue, only the key ending in blue may be true, both in the stored
        // preferences and on the screen's check boxes. The key is used as the failure message.
        for (String key : app.getResources().getStringArray(R.array.resources_theme_colors_keys)) {
            assertEquals(key, key.endsWith("blue"), prefs.getBoolean(key, false));
            assertEquals(key, key.endsWith("blue"), ((CheckBoxPreference) theme.findPreference(key)).isChecked());
        }
    }

    /**
     * Depth-first search by simple class name. It returns the first match in child order, or null.
     * This reaches the colour wheel inside the dialog without naming its class.
     */
    static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the dialog's positive button, then idles the looper so that the stored value is
     * written before the test reads it.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hueWheelStoresAFloatAndTheWorldColours() {
        Settings custom = open("CUSTOM_COLOR");
        click(custom, "key_preference_theme_color");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = find(dialog.getWindow().getDecorView(), "ColorPickerView");
        // A down and up touch at (10, 300) in the wheel's own coordinates picks a hue.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        ok(dialog);
        float hue = prefs.getFloat("key_preference_theme_color", -1);
        assertTrue(hue >= 0 && hue < 1 && hue != 0.93564355f);
        // The one chosen hue also writes four world colours. Each must equal getRGBColor for that
        // object, passed through getColorInt.
        assertEquals(custom.getColorInt(custom.getRGBColor(hue, Settings.OBJECT_MOON)), prefs.getInt("key_preference_moon_color", 0));
        assertEquals(custom.getColorInt(custom.getRGBColor(hue, Settings.OBJECT_SKY)), prefs.getInt("key_preference_sky_color", 0));
        assertEquals(custom.getColorInt(custom.getRGBColor(hue, Settings.OBJECT_FENCE)), prefs.getInt("key_preference_fence_color", 0));
        assertEquals(custom.getColorInt(custom.getRGBColor(hue, Settings.OBJECT_FOG)), prefs.getInt("key_preference_fog_color", 0));
    }

    @Test
    public void sliderStoresAnIntWithinItsRange() {
        Settings main = open(null);
        click(main, "pref_random_time");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        // The bar runs from 0 to 119 and stores progress plus one, so progress 44 is saved as 45,
        // within 1 to 120.
        assertEquals(119, bar.getMax());
        bar.setProgress(44);
        // The swatch shows a filled colorRange entry (opaque), not the empty array's 0.
        ColorDrawable swatch = (ColorDrawable) dialog.findViewById(R.id.color_view).getBackground();
        assertEquals(0xFF, Color.alpha(swatch.getColor()));
        ok(dialog);
        assertEquals(45, prefs.getInt("pref_random_time", 0));
        // The summary is refreshed from the new value as soon as the dialog closes.
        assertEquals("45 minutes", main.findPreference("pref_random_time").getSummary());
    }

    @Test
    public void rewardedVideoUnlocksALockedOption() {
        Settings theme = open("THEME_COLORS_FREE");
        // A locked option shows the locked text as its summary until it is unlocked.
        assertEquals(app.getString(R.string.settings_locked), theme.findPreference("key_pref_colors_fixed_violet").getSummary());
        click(theme, "key_pref_colors_fixed_violet");
        // Accepting the video offer selects violet, turns another colour's key off and turns
        // multicolour lights on.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("key_pref_colors_fixed_violet", prefs.getString("pref_theme_sel", null));
        assertFalse(prefs.getBoolean("key_pref_colors_fixed_orange", true));
        assertTrue(prefs.getBoolean("key_pref_check_lights_multicolor_on", false));
        // A loaded video that fails to show is dropped and a new one is loaded.
        Object failed = getField(getField(theme, "mAdsHelper"), "rewardedAd");
        ((FullScreenContentCallback) getField(failed, "callback")).onAdFailedToShowFullScreenContent(new AdError("not shown"));
        shadowOf(Looper.getMainLooper()).idle();
        Object reloaded = getField(getField(theme, "mAdsHelper"), "rewardedAd");
        assertNotNull(reloaded);
        // After the failure, a different ad object must be loaded in its place.
        assertNotSame(failed, reloaded);
        click(theme, "key_pref_colors_fixed_blue");
        // Choosing a free colour turns multicolour lights off again.
        assertFalse(prefs.getBoolean("key_pref_check_lights_multicolor_on", true));

        // A locked sound: declining the video turns the tried option off again; a free one
        // needs no video.
        Settings sounds = open("SOUNDS_FREE");
        click(sounds, "key_pref_sound_wolf");
        // The negative button declines the offer, and the option that was tried must be unchecked
        // both in storage and on screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("key_pref_sound_wolf", true));
        assertFalse(((CheckBoxPreference) sounds.findPreference("key_pref_sound_wolf")).isChecked());
        click(sounds, "key_pref_sound_wolf");
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.getBoolean("key_pref_sound_wolf", false));
        // Keeps the dialog shown by the accepted wolf offer, so that the owl tap below can be
        // checked to open no newer dialog.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        click(sounds, "key_pref_sound_owl");
        // The owl tap turns that sound off without any offer.
        assertFalse(prefs.getBoolean("key_pref_sound_owl", true));
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkboxGroupsStayExclusive() {
        Settings main = open(null);
        // These three theme modes form a group where exactly one stays on. Tapping the one that is
        // already on leaves it on.
        click(main, "pref_custom_color_enabled");
        assertGroup("pref_perdefined_theme", false, "pref_custom_color_enabled", true, "pref_random", false);
        click(main, "pref_custom_color_enabled");
        assertGroup("pref_perdefined_theme", false, "pref_custom_color_enabled", true, "pref_random", false);
        click(main, "pref_random");
        assertGroup("pref_perdefined_theme", false, "pref_custom_color_enabled", false, "pref_random", true);
        // The countdown and the lit pumpkin may both be off.
        click(main, "key_pref_happy_halloween_on");
        assertGroup("key_pref_check_countdown_on", false, "key_pref_happy_halloween_on", true);
        click(main, "key_pref_happy_halloween_on");
        assertGroup("key_pref_check_countdown_on", false, "key_pref_happy_halloween_on", false);
        Settings custom = open("CUSTOM_COLOR");
        click(custom, "key_pref_customworldcolor_on");
        assertGroup("key_pref_worldcolor_on", false, "key_pref_customworldcolor_on", true);
        click(custom, "key_pref_customworldcolor_on");
        // Tapping the custom world colour a second time keeps it checked.
        assertGroup("key_pref_worldcolor_on", false, "key_pref_customworldcolor_on", true);
        click(custom, "key_pref_worldcolor_on");
        assertGroup("key_pref_worldcolor_on", true, "key_pref_customworldcolor_on", false);
    }

    /**
     * Takes key and expected-state pairs. A missing key reads as false, and the key becomes the
     * failure message.
     */
    void assertGroup(Object... keysAndStates) {
        for (int i = 0; i < keysAndStates.length; i += 2) {
            assertEquals((String) keysAndStates[i], keysAndStates[i + 1], prefs.getBoolean((String) keysAndStates[i], false));
        }
    }

    @Test
    public void summariesShowTheStoredValues() {
        // Written before opening, so every summary is built from these stored values at creation.
        prefs.edit().putString("pref_theme_brightness", "2").putString("pref_key_gesture", "1")
                .putBoolean("key_pref_sound_wolf", false).putBoolean("key_pref_sound_owl", false)
                .putString("pref_theme_sel", "key_pref_colors_fixed_cyan").commit();
        Settings main = open(null);
        assertEquals("Dark", main.findPreference("pref_theme_brightness").getSummary());
        // With nothing stored, the random time and the lights population show 30 minutes and 10
        // lights.
        assertEquals("30 minutes", main.findPreference("pref_random_time").getSummary());
        assertEquals("10 lights", main.findPreference("key_preference_lights_population").getSummary());
        // Sounds with no stored value count as active.
        assertEquals("12 active sounds", main.findPreference("key_pref_screen_sound_effects").getSummary());
        assertEquals("On a tap", main.findPreference("pref_key_gesture").getSummary());
        assertEquals("Cyan", main.findPreference("pref_theme_sel").getSummary());

        // Changes while the screen shows: a value with no entry leaves the summary as it was.
        prefs.edit().putString("pref_theme_brightness", "9").putInt("key_preference_lights_population", 25).commit();
        assertEquals("Dark", main.findPreference("pref_theme_brightness").getSummary());
        assertEquals("25 lights", main.findPreference("key_preference_lights_population").getSummary());
    }
}
