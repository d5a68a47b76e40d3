/*
 * Keeps a Halloween scene renderer in step with stored shared preferences, turning each changed
 * key into renderer setter calls and, for theme keys, into tints derived from a hue.
 * migratePreferences runs at the end of construction and rewrites stored values according to the
 * recorded pref_version. The theme is stored as a string key in pref_theme_sel: indexOfTheme turns
 * it into an index, applyTheme maps the index to four hues, and colorFromHue with brightnessFactor
 * turns each hue into RGB tints for moon, fog, fence, sky, pumpkin, glow and lights. In random
 * mode onUpdate calls rotateTheme, which only writes a new pref_theme_sel, leaving the recolouring
 * to the pref_theme_sel branch of onPreferenceChanged. Writes made by applyTheme and
 * applyDefaultColors are bracketed by a persisted key_theisupdating flag and timestamp that
 * onPreferenceChanged checks before reacting.
 */
package app.halloween.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import engine.PreferenceStore;
import engine.ResourceHandle;

import com.norlano.livewallpaper.halloweenworldii.ColorGradient;
import com.norlano.livewallpaper.halloweenworldii.HalloweenFlavorConfig;
import com.norlano.livewallpaper.trial.halloweenworldii.R;

import base.BaseSettings;
import engine.RenderContext;
import host.SettingsHost.SettingsArgs;

public class ThemeSettings extends BaseSettings {

    // Index 0 and 1 both map to orange; rotateTheme picks indices 1..7
    static final String[] themeKeys = new String[] { "key_pref_colors_fixed_orange", "key_pref_colors_fixed_orange",
            "key_pref_colors_fixed_blue", "key_pref_colors_fixed_cyan", "key_pref_colors_fixed_red",
            "key_pref_colors_fixed_green", "key_pref_colors_fixed_gray", "key_pref_colors_fixed_violet" };

    /**
     * Set only by the pref_random branch of onPreferenceChanged; while true, onUpdate rotates the
     * theme each time the interval passes.
     */
    boolean randomEnabled;
    /**
     * Parsed from pref_theme_brightness and 0 until that key changes; the sky and fog formulas in
     * colorFromHue and the grey tints in applyDefaultColors read it, so it only affects tints
     * computed after it is set.
     */
    int brightness;
    /**
     * Rotation period in milliseconds, computed as minutes × 60 × 1000, so 30 minutes gives
     * 1,800,000; as an int it overflows for more than 35,791 minutes.
     */
    int updateIntervalMs;
    /**
     * The same object as the render context, cast once in the constructor.
     */
    HalloweenScene renderer;
    /**
     * Wall-clock time of the last rotation; setting it to 0 makes the next onUpdate rotate at
     * once.
     */
    long lastUpdateTime;
    /**
     * True when pref_key_gesture holds "0" or is absent.
     */
    boolean gestureOff;

    public ThemeSettings(ResourceHandle resources, RenderContext context, SharedPreferences prefs, PreferenceStore pstore, HalloweenFlavorConfig flavConf)
    {
        super( context.getContext(), prefs, pstore, resources, context, flavConf);

        // The render context passed in must be a HalloweenScene; any other type throws
        // ClassCastException here.
        renderer = (HalloweenScene)context;

        // Resource ids of the keys this object reacts to, grouped as sounds, random rotation,
        // scrolling, scene colours and theme.
        preferenceKeyIds = new int[] { R.string.key_pref_sound,
                R.string.pref_key_gesture,

                R.string.key_pref_sound_bigtoat,
                R.string.key_pref_sound_cat,
                R.string.key_pref_sound_cat2,
                R.string.key_pref_sound_church,
                R.string.key_pref_sound_evil,
                R.string.key_pref_sound_evil2,
                R.string.key_pref_sound_ghost2,
                R.string.key_pref_sound_ghost,
                R.string.key_pref_sound_iron,
                R.string.key_pref_sound_owl,
                R.string.key_pref_sound_raven,
                R.string.key_pref_sound_witch,
                R.string.key_pref_sound_witch2,
                R.string.key_pref_sound_wolf,


                R.string.pref_random,
                R.string.pref_random_time,

                R.string.pref_scrolling_mode,
                R.string.pref_scrolling_back,
                R.string.pref_scrolling_back_seconds,

                R.string.pref_day_mode,
                R.string.pref_always_orange,
                R.string.pref_plants_always_color,

                R.string.key_preference_moon_color,
                R.string.key_pref_check_moon_on,
                R.string.key_preference_sky_color,
                R.string.key_preference_fence_color,
                R.string.key_preference_fog_color,
                R.string.key_preference_pumpkin_color,
                R.string.key_preference_countdown_color,
                R.string.key_pref_happy_halloween_on,
                R.string.key_pref_check_countdown_on,
                R.string.key_pref_happy_halloween_on_31oct,
                R.string.key_preference_lights_color,
                R.string.key_pref_check_lights_multicolor_on,
                R.string.key_preference_lights_population,

                R.string.pref_theme_brightness,
                R.string.pref_custom_color_enabled,
                R.string.pref_theme_sel };

        // Runs last, so values this object reads afterwards are already in the current format.
        migratePreferences(appContext, preferences, isPreviewLaunch());
    }

    /**
     * settingsArgs itself fills the ResourceHandle parameter, and its render context, preferences
     * and preference store fill the others.
     */
    public ThemeSettings(SettingsArgs settingsArgs, HalloweenFlavorConfig flavConf) {
        this(settingsArgs, settingsArgs.renderContext,settingsArgs.preferences ,settingsArgs.getPreferenceStore(), flavConf);
    }

    /**
     * Upgrades stored preferences using pref_version as the marker. A missing marker (-1) is a
     * first run and writes defaults. An older marker runs each step whose threshold it is below,
     * in order, so version 20 runs both the <35 and <50 steps. An equal or newer marker writes
     * only pref_previewislaunched. All writes share one editor and are committed at the end, apart
     * from the mid-way commit in the <35 step.
     */
    public static void migratePreferences(Context context, SharedPreferences prefs, boolean isPreview) {

        final int curVersion = getVersionCode(context);
        int appVersion = prefs.getInt("pref_version", -1);

        SharedPreferences.Editor editor = prefs.edit();

        if(appVersion == -1){

            // First-run performance and colour-depth values; the render resolution string comes
            // from pickRenderResolution, which is given 1024 and 800.
            editor.putString(context.getString(R.string.pref_key_graphicsperformance), "60");
            editor.putBoolean(context.getString(R.string.pref_key_32bitcolor), true);
            String resolution = pickRenderResolution(context, 1024, 800);
            editor.putString(context.getString(R.string.pref_key_render_resolution), resolution);

            // Preview launches get the full setDefaultPrefs set. Other launches get only scene
            // toggles and brightness "1", so sound and theme-mode flags fall back to the defaults
            // their readers supply.
            if(isPreview){
                setDefaultPrefs(editor);
            }else{
                editor.putBoolean("pref_always_orange", true);
                editor.putBoolean("pref_day_mode", false);
                editor.putBoolean("key_pref_happy_halloween_on", false);
                editor.putBoolean("key_pref_check_countdown_on", true);
                editor.putBoolean("key_pref_happy_halloween_on_31oct", true);
                editor.putBoolean("key_pref_check_lights_multicolor_on", false);
                editor.putBoolean("pref_plants_always_color", false);
                editor.putString("pref_theme_brightness", "1");
            }
            // Recording the current version makes later launches skip this first-run branch.
            editor.putInt("pref_version", curVersion);

        }else if(appVersion < curVersion){


            // Resets every scene colour, the four hues and brightness, and stores the theme in the
            // old numeric form "0" that the <50 step parses.
            if(appVersion < 35){

                editor.putInt("key_preference_moon_color", -24218);
                editor.putInt("key_preference_sky_color", -28340);
                editor.putInt("key_preference_fence_color", -40448);
                editor.putInt("key_preference_fog_color", -6735360);
                // 0.93564355 is hueOf(0) = 189/202, the hue applyTheme produces for index 0.
                editor.putFloat("key_preference_theme_color", 0.93564355F);
                editor.putFloat("key_preference_pumpkin_color", 0.93564355F);
                editor.putFloat("key_preference_countdown_color", 0.93564355F);
                editor.putFloat("key_preference_lights_color", 0.93564355F);

                editor.putString("pref_theme_sel", "0");
                editor.putString("pref_theme_brightness", "1");
                // SharedPreferences reads do not see uncommitted editor changes, so without this
                // commit the <50 step would parse the old pref_theme_sel instead of the "0" just
                // written.
                editor.commit();
            }

            if(appVersion < 50){

                // pref_theme_sel still holds the numeric form here; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                int theme = Integer.valueOf(prefs.getString("pref_theme_sel", "0"));

                // A stored "1" switches to custom colours and turns off random and
                // predefined-theme modes.
                if(prefs.getString("pref_theme_sel", "0").equals("1")){

                    editor.putBoolean("pref_custom_color_enabled", true);
                    editor.putBoolean("pref_random", false);
                    editor.putBoolean("pref_perdefined_theme", false);

                }else{
                    // Otherwise only an enabled random mode is rewritten; with random off none of
                    // the three flags are written and readers use their defaults.
                    if(prefs.getBoolean("pref_random", false)){

                        editor.putBoolean("pref_custom_color_enabled", false);
                        editor.putBoolean("pref_random", true);
                        editor.putBoolean("pref_perdefined_theme", false);
                    }
                }

                String restheme = "";

                // Both 0 and 1 become orange. Any other number leaves restheme empty, which
                // indexOfTheme later reads as index 0.
                switch(theme) {

                    case 0:
                    case 1:
                    {
                        restheme = "key_pref_colors_fixed_orange";
                        break;
                    }
                    case 2:
                    {
                        restheme = "key_pref_colors_fixed_blue";
                        break;
                    }
                    case 3:
                    {
                        restheme = "key_pref_colors_fixed_cyan";
                        break;
                    }
                    case 4:
                    {
                        restheme = "key_pref_colors_fixed_red";
                        break;
                    }
                    case 5:
                    {
                        restheme = "key_pref_colors_fixed_green";
                        break;
                    }
                    case 6:
                    {
                        restheme = "key_pref_colors_fixed_gray";
                        break;
                    }
                    case 7:
                    {
                        restheme = "key_pref_colors_fixed_violet";
                        break;
                    }
                }

                editor.putString("pref_theme_sel", restheme);
                // pref_random_time moves from a string to an int under the same key; the old
                // string must parse as an integer, and a missing value becomes 30.
                editor.putInt("pref_random_time", Integer.valueOf(prefs.getString("pref_random_time", "30")));

                editor.putInt("pref_scrolling_back_seconds", 1);
                editor.putString("pref_key_graphicsperformance", "30");
                editor.putBoolean("pref_key_32bitcolor", false);

                // setDefaultPrefs overwrites the theme-mode flags set above, since a later put of
                // the same key on one editor wins. An old theme 7 also turns multicolour lights
                // on.
                if(isPreview){

                    setDefaultPrefs(editor);

                    if(theme==7){
                        editor.putBoolean("key_pref_check_lights_multicolor_on", true);
                    }

                }

            }
            // Written after all steps, so a later launch with the same version skips this branch.
            editor.putInt("pref_version", curVersion);

        }

        // Written on every call, whichever branch ran.
        editor.putBoolean("pref_previewislaunched", true);
        editor.commit();
    }

    /**
     * Writes the default preview set into the caller's editor without committing, so the caller
     * must commit. It turns off eight sound slots, selects predefined-theme mode, and sets
     * brightness and scene toggles; sounds not named here keep their stored values.
     */
    public static void setDefaultPrefs(SharedPreferences.Editor editor) {

        editor.putBoolean("key_pref_sound_bigtoat", false);
        editor.putBoolean("key_pref_sound_evil2", false);
        editor.putBoolean("key_pref_sound_ghost2", false);
        editor.putBoolean("key_pref_sound_witch2", false);
        editor.putBoolean("key_pref_sound_cat2", false);
        editor.putBoolean("key_pref_sound_raven", false);
        editor.putBoolean("key_pref_sound_wolf", false);
        editor.putBoolean("key_pref_sound_iron", false);

        editor.putBoolean("pref_perdefined_theme", true);
        editor.putBoolean("pref_custom_color_enabled", false);
        editor.putBoolean("pref_random", false);
        editor.putString("pref_theme_brightness", "1");

        editor.putBoolean("key_pref_check_lights_multicolor_on", false);
        editor.putBoolean("key_pref_check_countdown_on", true);
        editor.putBoolean("key_pref_happy_halloween_on", false);
        editor.putBoolean("key_pref_happy_halloween_on_31oct", true);

        editor.putBoolean("pref_day_mode", false);
        editor.putBoolean("pref_always_orange", false);
        editor.putBoolean("pref_plants_always_color", false);

        editor.putBoolean("key_pref_check_moon_on", true);

    }

    /**
     * Linear search that returns the first matching index, or 0 when nothing matches. Because
     * orange is at 0 and 1, "key_pref_colors_fixed_orange" always yields 0, and an empty or
     * unknown string also yields 0. A null argument throws NullPointerException at equals.
     */
    static int indexOfTheme(String themeString)
    {
        int index = 0;
        for(int i =0; i < themeKeys.length; i++)
        {
            if(themeString.equals(themeKeys[i]))
            {
                index = i;
                break;
            }
        }
        return index;
    }



    /**
     * Turns a theme index into four hues (theme, pumpkin, lights, countdown), pushes the derived
     * tints to the renderer, then persists colours and hues. h1..h4 hold raw values that hueOf
     * converts after the casts; for example, index 2 sets h1 to 120, giving hueOf(120) = 69/202 ≈
     * 0.342.
     */
    private void applyTheme(int index)
    {
        // These base values are already hues below 1. For index 0 the int casts below truncate
        // each to 0, so all four hues come out as hueOf(0) ≈ 0.9356.
        float h1 = hueOf(0);
        float h2 = hueOf(0);
        float h3 = hueOf(90);
        float h4 = hueOf(187);

        // Returns without touching the renderer or preferences. indexOfTheme never yields 1, so
        // this is reached only when a caller passes 1 directly.
        if(index == 1){
            return;
        }

        if(index == 2)
        {
            h1 = 120;
            h2 = 180;
            h3 = 44;
            h4 = 40;
        }
        if(index == 3)
        {
            h1 = 76;
            h2 = 192;
            h3 = 144;
            h4 = 125;
        }
        // Index 7 overrides only h1 and h2; the lights and countdown hues keep the base values.
        if(index == 7)
        {
            h1 = 153;
            h2 = 17;
        }
        if(index == 4)
        {
            h1 = 184;
            h2 = 53;
            h3 = 201;
            h4 = 0;
        }
        if(index == 5)
        {
            h1 = 50;
            h2 = 96;
            h3 = 145;
            h4 = 125;

        }
        if(index == 6)
        {
            h3 = 119;
            h4 = 60;
        }

        // Each raw value wraps into 0..1, for example hueOf(192) = (189 − 192 + 202)/202 = 199/202
        // ≈ 0.985.
        float themeHue = hueOf((int)h1);
        float pumpkinHue = hueOf((int)h2);
        float lightsHue = hueOf((int)h3);
        float countdownHue = hueOf((int)h4);

        // Index 6 takes fixed grey tints from applyDefaultColors and persists no colours or hues.
        if(index == 6)
        {
            applyDefaultColors();

        }else{

            {
                // The moon, fog, fence and sky tints all derive from themeHue. They differ
                // only by colorFromHue type.
                final float[] rgb = colorFromHue(themeHue, 0);
                final float bf = brightnessFactor(rgb, 0);
                renderer.setMoonTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }

            {
                final float[] rgb = colorFromHue(themeHue, 3);
                final float bf = brightnessFactor(rgb, 3);
                renderer.setFogTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }

            {
                final float[] rgb = colorFromHue(themeHue, 1);
                final float bf = brightnessFactor(rgb, 1);
                renderer.setFenceTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }
            {
                final float[] rgb = colorFromHue(themeHue, 2);
                final float bf = brightnessFactor(rgb, 2);
                renderer.setSkyTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }
            {
                // Pumpkin, glow and lights tints are passed without a brightness factor, so only
                // the four scene tints above can be boosted.
                final float[] rgb = colorFromHue(pumpkinHue, 4);
                renderer.setPumpkinTint(rgb[0], rgb[1], rgb[2]);
            }
            {
                final float[] rgb = colorFromHue(countdownHue, 5);
                renderer.setGlowColor(rgb[0], rgb[1], rgb[2]);
            }
            {
                final float[] rgb = colorFromHue(lightsHue, 6);
                renderer.setLightsTint(rgb[0], rgb[1], rgb[2]);

            }

            // The flag and timestamp are committed in the same batch as the colour keys, so
            // onPreferenceChanged sees key_theisupdating true with a fresh timestamp and skips
            // these keys. The second commit clears the flag.
            updating = true;

            SharedPreferences.Editor editor = preferences.edit();

            editor.putBoolean("key_theisupdating", true);
            editor.putLong("key_theisupdatingtime", System.currentTimeMillis());

            // Stores the scene colours as packed ints and the four hues as floats; the per-colour
            // branches of onPreferenceChanged read the same keys.
            final float[] rgb = colorFromHue(themeHue, 0);
            editor.putInt("key_preference_moon_color", rgbToColor(rgb));
            final float[] rgb2 = colorFromHue(themeHue, 2);
            editor.putInt("key_preference_sky_color", rgbToColor(rgb2));
            final float[] rgb3 = colorFromHue(themeHue, 1);
            editor.putInt("key_preference_fence_color", rgbToColor(rgb3));
            final float[] rgb4 = colorFromHue(themeHue, 3);
            editor.putInt("key_preference_fog_color", rgbToColor(rgb4));
            editor.putFloat("key_preference_theme_color", themeHue);
            editor.putFloat("key_preference_pumpkin_color", pumpkinHue);
            editor.putFloat("key_preference_countdown_color", countdownHue);
            editor.putFloat("key_preference_lights_color", lightsHue);

            editor.commit();

            editor.putBoolean("key_theisupdating", false);
            editor.commit();
            updating = false;
        }

    }


    /**
     * Unpacks a packed colour into red, green and blue in 0..1 and drops alpha; for example,
     * 0xFFFF7F00 gives about (1.0, 0.498, 0.0). Masking before the shift keeps alpha bits out of
     * the red channel.
     */
    float[] colorToRgb(int color)
    {
        float[] rgb = new float[3];
        rgb[0] = ((color & 0x00FF0000) >> 16) / 255.0f;
        rgb[1] = ((color & 0x0000FF00) >> 8) / 255.0f;
        rgb[2] = (color & 0x000000FF) / 255.0f;
        return rgb;
    }

    /**
     * Maps a raw value to a gradient position in 0..1, reversed and offset: 189 gives 0, 0 gives
     * 189/202 ≈ 0.9356, and values above 189 wrap, so 200 gives (189 − 200 + 202)/202 = 191/202.
     * Inputs above 391 stay negative after the single wrap.
     */
    float hueOf(int value) {
        value = 189 - value;
        if (value < 0) {
            value += 202;
        }
        float hue = value / 202.0f;
        return hue;
    }

    /**
     * Picks a random theme from 1..7 and only writes pref_theme_sel. The theme branch of
     * onPreferenceChanged accepts that key while pref_random is on and applies the theme.
     */
    public void rotateTheme()
    {
        // The draw is 0..6. If draw + 1 equals the current index, the draw is bumped by one modulo
        // 7, and the result is shifted into 1..7. For example, current 7 with draw 6 gives (6 + 1)
        // % 7 = 0, then theme 1. The orange key reads as index 0, so a rotation from orange can
        // land on index 1, which is also orange.
        int theme = (int)(Math.random() * 7);
        int currentTheme = indexOfTheme(preferences.getString("pref_theme_sel", "key_pref_colors_fixed_orange"));
        if(theme+1 == currentTheme){
            theme=(theme+1)%7;
        }
        theme = theme+1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_theme_sel", themeKeys[theme]);
        editor.commit();

    }

    /**
     * Grey tints used for theme index 6. Fog and sky darken with brightness as pb = 0.8 − 0.17 ×
     * brightness, so brightness 1 gives 0.63 and brightness 0 gives 0.8. Pumpkin and lights use
     * 1.2, above 1.0.
     */
    void applyDefaultColors()
    {
        renderer.setMoonTint(0.8f, 0.8f, 0.8f);
        final float pb = 0.8f - brightness * 0.17f;
        renderer.setFogTint(pb, pb, pb);
        renderer.setFenceTint(0.8f, 0.8f, 0.8f);
        renderer.setSkyTint(pb, pb, pb);
        renderer.setPumpkinTint(1.2f, 1.2f, 1.2f);
        renderer.setGlowColor(0.9f, 0.9f, 0.9f);
        renderer.setLightsTint(1.2f, 1.2f, 1.2f);

        // The same flag bracket as in applyTheme, but no colour keys are written between the two
        // commits.
        updating = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_theisupdating", true);
        editor.putLong("key_theisupdatingtime", System.currentTimeMillis());

        editor.commit();

        editor.putBoolean("key_theisupdating", false);
        editor.commit();
        updating = false;
    }


    /**
     * In-memory mirror of key_theisupdating, true only while applyTheme or applyDefaultColors is
     * committing.
     */
    boolean updating = false;


    /**
     * Runs the base update, then rotates once updateIntervalMs has passed since lastUpdateTime.
     * Because lastUpdateTime starts at 0, the first call after random mode is enabled rotates at
     * once.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();

        if(randomEnabled && lastUpdateTime + updateIntervalMs < System.currentTimeMillis())
        {
            lastUpdateTime = System.currentTimeMillis();
            rotateTheme();
        }
    }


    /**
     * Dispatches one changed key to the matching renderer calls, after the base class has handled
     * it. The branches are independent ifs, and key_pref_customworldcolor_on is rewritten so that
     * it also reaches the theme-colour branch.
     */
    @Override
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key)	{
        super.onPreferenceChanged(sharedPreferences, key);

        // Ignore changes written by this class itself within the last 5 seconds
        if(!preferences.getBoolean("key_theisupdating",false) || preferences.getLong("key_theisupdatingtime", 0) + 5000 <= System.currentTimeMillis()) {

            // Reapplies the theme when pref_theme_sel changes while predefined-theme mode (default
            // true) or random mode is on, or when predefined-theme mode is switched on.
            if((key.equals("pref_theme_sel") && (preferences.getBoolean("pref_perdefined_theme", true) || getBooleanPref(R.string.pref_random))) || (key.equals("pref_perdefined_theme") && preferences.getBoolean(key, true))  ) {
                int index = indexOfTheme(getStringPref(R.string.pref_theme_sel));
                applyTheme(index);
            }
            // Reapplies the theme so sky and fog use the new level. Outside predefined-theme mode
            // only the field changes, and tints already shown stay as they were.
            if(key.equals("pref_theme_brightness")){
                brightness = parseIntPref(R.string.pref_theme_brightness);
                int index = indexOfTheme(getStringPref(R.string.pref_theme_sel));
                if(preferences.getBoolean("pref_perdefined_theme", true)){

                    applyTheme(index);
                }
            }
            // Enabling random mode resets the timer so the next onUpdate rotates. Disabling it
            // only stops rotation and leaves the interval as it is.
            if(key.equals("pref_random"))
            {
                randomEnabled = getBooleanPref(R.string.pref_random);
                if(randomEnabled)
                {
                    lastUpdateTime = 0;
                    updateIntervalMs = getIntPref(R.string.pref_random_time) * 60 * 1000;
                }
            }
            // A new interval also resets the timer, so a rotation follows at once while random
            // mode is on.
            if(key.equals("pref_random_time"))
            {
                lastUpdateTime = 0;
                updateIntervalMs = getIntPref(R.string.pref_random_time) * 60 * 1000;
            }

            if(key.equals("pref_scrolling_mode"))
            {
                renderer.setScrollingEnabled(getBooleanPref(R.string.pref_scrolling_mode));
            }
            if(key.equals("pref_scrolling_back"))
            {
                renderer.setScrollBackEnabled(getBooleanPref(R.string.pref_scrolling_back));
            }
            if(key.equals("pref_scrolling_back_seconds"))
            {
                // The two negations leave the stored seconds plus 0.1, so 3 gives 3.1. If reading
                // the int throws, the default −0.1 yields 0.1.
                float value = -0.1f;
                try {
                    value = -(getIntPref(R.string.pref_scrolling_back_seconds)) - 0.1f;
                }catch(Exception ex){};
                renderer.setScrollBackDelay(-value);
            }
            if(key.equals("pref_day_mode"))
            {
                renderer.setDayModeEnabled(getBooleanPref(R.string.pref_day_mode));
            }
            if(key.equals("pref_always_orange"))
            {
                renderer.setAlwaysOrange(getBooleanPref(R.string.pref_always_orange));
            }
            if(key.equals("pref_plants_always_color"))
            {
                renderer.setPlantsAlwaysColored(getBooleanPref(R.string.pref_plants_always_color));
            }
            // Turning custom world colour off is handled as a theme-colour change, so the four
            // scene tints are recomputed from the stored hue.
            if(key.equals("key_pref_customworldcolor_on") && !getBooleanPref(R.string.key_pref_customworldcolor_on))
            {
                key = "key_preference_theme_color";
            }

            // Runs for a hue change, or when custom-colour mode is switched on.
            if(key.equals("key_preference_theme_color") || (key.equals("pref_custom_color_enabled") && preferences.getBoolean(key, false)))
            {
                // The default 0.93564355 is hueOf(0).
                float hue = preferences.getFloat("key_preference_theme_color", 0.93564355F);

                {
                    final float[] rgb = colorFromHue(hue, 0);
                    final float bf = brightnessFactor(rgb, 0);
                    renderer.setMoonTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
                }

                {
                    final float[] rgb = colorFromHue(hue, 3);
                    final float bf = brightnessFactor(rgb, 3);
                    renderer.setFogTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
                }

                {
                    final float[] rgb = colorFromHue(hue, 1);
                    final float bf = brightnessFactor(rgb, 1);
                    renderer.setFenceTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);

                }
                {
                    final float[] rgb = colorFromHue(hue, 2);
                    final float bf = brightnessFactor(rgb, 2);
                    renderer.setSkyTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);

                }
                // Derived colours are written back only outside custom-colour mode. They are
                // committed without the updating flag, so they may come back through the
                // per-colour branches below, which rebuild the same tint from the packed int.
                if(!preferences.getBoolean("pref_custom_color_enabled", false)){

                    SharedPreferences.Editor editor = preferences.edit();

                    final float[] rgb = colorFromHue(hue, 0);
                    editor.putInt("key_preference_moon_color", rgbToColor(rgb));
                    final float[] rgb2 = colorFromHue(hue, 2);
                    editor.putInt("key_preference_sky_color", rgbToColor(rgb2));
                    final float[] rgb3 = colorFromHue(hue, 1);
                    editor.putInt("key_preference_fence_color", rgbToColor(rgb3));
                    final float[] rgb4 = colorFromHue(hue, 3);
                    editor.putInt("key_preference_fog_color", rgbToColor(rgb4));

                    editor.commit();
                }

            }


            // Each per-colour branch unpacks a stored packed colour and applies the same
            // brightness factor as the hue path; the defaults match those written by
            // migratePreferences.
            if(key.equals("key_preference_moon_color")) {

                float[] rgb = colorToRgb(preferences.getInt("key_preference_moon_color", -24218));
                final float bf = brightnessFactor(rgb, 0);
                renderer.setMoonTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);

            }
            if(key.equals("key_pref_check_moon_on")) {

                renderer.setMoonVisible(preferences.getBoolean("key_pref_check_moon_on", true));
            }
            if(key.equals("key_preference_sky_color")) {
                float[] rgb = colorToRgb(preferences.getInt("key_preference_sky_color", -28340));
                final float bf = brightnessFactor(rgb, 2);
                renderer.setSkyTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }
            if(key.equals("key_preference_fence_color")) {
                float[] rgb = colorToRgb(preferences.getInt("key_preference_fence_color", -40448));
                final float bf = brightnessFactor(rgb, 1);
                renderer.setFenceTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }
            if(key.equals("key_preference_fog_color")) {
                float[] rgb = colorToRgb(preferences.getInt("key_preference_fog_color", -6735360));
                final float bf = brightnessFactor(rgb, 3);
                renderer.setFogTint(rgb[0] * bf, rgb[1] * bf, rgb[2] * bf);
            }

            // Pumpkin and countdown store hues rather than packed colours, and go through
            // colorFromHue without a brightness factor.
            if(key.equals("key_preference_pumpkin_color"))
            {
                float hue = preferences.getFloat("key_preference_pumpkin_color", 0.93564355F);
                final float[] rgb = colorFromHue(hue, 4);
                renderer.setPumpkinTint(rgb[0], rgb[1], rgb[2]);
            }
            if(key.equals("key_preference_countdown_color"))
            {
                float hue = preferences.getFloat("key_preference_countdown_color", 0.93564355F);
                final float[] rgb = colorFromHue(hue, 5);
                renderer.setGlowColor(rgb[0], rgb[1], rgb[2]);
            }
            if(key.equals("key_pref_happy_halloween_on"))
            {
                renderer.setPumpkinLit(preferences.getBoolean("key_pref_happy_halloween_on",false));
            }
            if(key.equals("key_pref_happy_halloween_on_31oct"))
            {
                renderer.setHolidayCheck(preferences.getBoolean("key_pref_happy_halloween_on_31oct",true));
            }
            if(key.equals("key_pref_check_countdown_on"))
            {
                renderer.setCountdownEnabled(preferences.getBoolean("key_pref_check_countdown_on",true));
            }
            // Either the lights hue or the multicolour toggle reapplies both tint and cycling. The
            // toggle defaults to true when read here, although setDefaultPrefs writes false.
            if(key.equals("key_preference_lights_color") || key.equals("key_pref_check_lights_multicolor_on"))
            {
                float hue = preferences.getFloat("key_preference_lights_color", 0.93564355F);
                final float[] rgba = colorFromHue(hue, 6);
                renderer.setLightsTint(rgba[0], rgba[1], rgba[2]);
                renderer.setLightsColorCycling(preferences.getBoolean("key_pref_check_lights_multicolor_on", true));
            }
            // The population count defaults to 10 when the key is absent.
            if(key.equals("key_preference_lights_population"))
            {
                renderer.setLightsPopulation(preferences.getInt("key_preference_lights_population",10));
            }

            // Each sound key drives a fixed slot index 0..13 on the renderer, and each defaults to
            // true when absent.
            if(key.equals("key_pref_sound_bigtoat"))
            {
                renderer.setSoundActive(0, preferences.getBoolean("key_pref_sound_bigtoat",true));
            }
            if(key.equals("key_pref_sound_cat"))
            {
                renderer.setSoundActive(1,  preferences.getBoolean("key_pref_sound_cat", true));
            }
            if(key.equals("key_pref_sound_cat2"))
            {
                renderer.setSoundActive(2,  preferences.getBoolean("key_pref_sound_cat2", true));
            }
            if(key.equals("key_pref_sound_church"))
            {
                renderer.setSoundActive(3,  preferences.getBoolean("key_pref_sound_church", true));
            }
            if(key.equals("key_pref_sound_evil"))
            {
                renderer.setSoundActive(4,  preferences.getBoolean("key_pref_sound_evil", true));
            }
            if(key.equals("key_pref_sound_evil2"))
            {
                renderer.setSoundActive(5,  preferences.getBoolean("key_pref_sound_evil2", true));
            }
            if(key.equals("key_pref_sound_ghost2"))
            {
                renderer.setSoundActive(6,  preferences.getBoolean("key_pref_sound_ghost2", true));
            }
            if(key.equals("key_pref_sound_ghost"))
            {
                renderer.setSoundActive(7,  preferences.getBoolean("key_pref_sound_ghost", true));
            }
            if(key.equals("key_pref_sound_iron"))
            {
                renderer.setSoundActive(8,  preferences.getBoolean("key_pref_sound_iron", true));
            }
            if(key.equals("key_pref_sound_owl"))
            {
                renderer.setSoundActive(9,  preferences.getBoolean("key_pref_sound_owl", true));
            }
            if(key.equals("key_pref_sound_raven"))
            {
                renderer.setSoundActive(10,  preferences.getBoolean("key_pref_sound_raven", true));
            }
            if(key.equals("key_pref_sound_witch"))
            {
                renderer.setSoundActive(11,  preferences.getBoolean("key_pref_sound_witch", true));
            }
            if(key.equals("key_pref_sound_witch2"))
            {
                renderer.setSoundActive(12,  preferences.getBoolean("key_pref_sound_witch2", true));
            }
            if(key.equals("key_pref_sound_wolf"))
            {
                renderer.setSoundActive(13,  preferences.getBoolean("key_pref_sound_wolf", true));
            }
            // Master sound switch, kept separate from the per-slot flags.
            if(key.equals("key_pref_sound"))
            {
                renderer.setSoundsEnabled(preferences.getBoolean("key_pref_sound",true));
            }
            // Unlike the other keys, this one is matched case-insensitively.
            if(key.equalsIgnoreCase("pref_key_gesture")){
                gestureOff = preferences.getString("pref_key_gesture", "0").equals("0");
            }
        }
    }

    public boolean isGestureOff() {
        return gestureOff;
    }

    // Packs the channels into an opaque ARGB int
    int rgbToColor(float[] rgb)
    {
        // Channels are truncated rather than rounded, so 0.5 becomes 127. Subtracting 16777216
        // (2^24) wraps the int so that the top byte reads 0xFF. For example, (1, 0.5, 0) gives
        // 255·65536 − 16777216 + 127·256 = −33024 = 0xFFFF7F00. Channels above 1.0 would carry
        // into the next byte.
        return (int)(rgb[0] * 255.0f) * 256 * 256 - 16777216 + (int)(rgb[1] * 255.0f) * 256 + (int)(rgb[2] * 255.0f);
    }

    /**
     * Type 0 (moon) is boosted to 1.5×, so its tint channels can exceed 1.0. All other types
     * stay at 1.0.
     */
    float brightnessFactor(float[] rgb, int type)
    {
        float bf = 1.0f;

        if(type == 0)
        {
            bf = 1.5f;
        }


        return bf;
    }

    /**
     * Samples the gradient at hue and overrides HSV saturation and value per type. Types: 0
     * moon, 1 fence, 2 sky, 3 fog, 4 pumpkin, 5 glow/countdown, 6 lights. Returns channels in 0..1.
     */
    float[] colorFromHue(float hue, int type)
    {
        // The sampled colour is split into 0..255 channel values, the range Color.RGBToHSV takes.
        final int c =  ColorGradient.colorAt(ColorGradient.GRADIENT_COLORS, hue);

        float[] rgb = new float[3];
        rgb[2] = c & 0x000000FF;
        rgb[1] = (c & 0x0000FF00) >> 8;
        rgb[0] = (c & 0x00FF0000) >> 16;

        float[] hsv = new float[3];
        Color.RGBToHSV((int)rgb[0], (int)rgb[1], (int)rgb[2], hsv);

        // Overrides saturation (hsv[1]) and value (hsv[2]) by type while keeping the gradient's
        // hue; type 1 (fence) keeps the sampled colour unchanged.
        if(type == 0) {
            hsv[1] = 0.6f;
        }
        if(type == 4) {
            hsv[1] = 0.6f;
        }
        if(type == 6) {
            hsv[1] = 0.6f;
            hsv[2] = 1;
        }
        if(type == 2)
        {
            // At brightness 1 the sky gets saturation 0.8 and value 0.83; at brightness 0 it gets
            // 0.7 and 1.0.
            hsv[1] = 0.7f + brightness * 0.1f;
            hsv[2] = 1.f - brightness * 0.17f;
        }
        if(type == 3)
        {
            // Fog value is 0.6 at brightness 0 and 0.43 at brightness 1.
            hsv[2] = 0.6f - brightness * 0.17f;
        }
        if(type == 5) {
            hsv[1] = 0.75f;
        }

        // Converted back to a packed colour, then to 0..1 floats, unlike the 0..255 values used
        // for the HSV conversion above.
        final int color = Color.HSVToColor(hsv);
        rgb[2] = (color & 0x000000FF) / 255.0f;
        rgb[1] = ((color & 0x0000FF00) >> 8) / 255.0f;
        rgb[0] = ((color & 0x00FF0000) >> 16) / 255.0f;

        return rgb;
    }
}
