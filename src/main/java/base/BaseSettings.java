package base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.norlano.livewallpaper.trial.halloweenworldii.R;
import com.norlano.ui.flavor.FlavorConfigBase;

import engine.PreferenceStore;
import engine.RenderContext;
import engine.ResourceHandle;

/**
 * The wallpaper's preferences: reads them by key resource, applies the generic ones (frame rate,
 * colour depth, render resolution) and leaves the rest to a subclass, which lists in
 * preferenceKeyIds every key the engine applies once the scene exists.
 */
public class BaseSettings {
    static final int[] GENERIC_KEY_IDS = {R.string.pref_key_graphicsperformance, R.string.pref_key_32bitcolor,
            R.string.pref_key_render_resolution};

    public Context appContext;
    public SharedPreferences preferences;
    public int[] preferenceKeyIds = new int[0];
    protected PreferenceStore preferenceStore;
    protected ResourceHandle resources;
    protected RenderContext renderContext;
    protected FlavorConfigBase flavorConfig;

    /** Least time between two frames, from pref_key_graphicsperformance (frames per second). */
    long frameIntervalMs = 1000 / 60;
    /** From pref_key_32bitcolor: an RGBA8888 surface when true, RGB565 when false. */
    public boolean use32BitColor = true;
    long lastUpdateMs;

    public BaseSettings(Context context, SharedPreferences preferences, PreferenceStore preferenceStore,
            ResourceHandle resources, RenderContext renderContext, FlavorConfigBase flavorConfig) {
        this.appContext = context.getApplicationContext();
        this.preferences = preferences;
        this.preferenceStore = preferenceStore;
        this.resources = resources;
        this.renderContext = renderContext;
        this.flavorConfig = flavorConfig;
    }

    public boolean isPreviewLaunch() {
        return resources.getHost().isPreview();
    }

    /**
     * The manifest's versionCode, 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A value for pref_key_render_resolution: the screen's longest side in pixels, scaled down so
     * that no side passes maxLong × maxShort. For example, (1024, 800) gives "1024" on a 1080×2400
     * screen and "800" on a 480×800 one.
     */
    public static String pickRenderResolution(Context context, int maxLong, int maxShort) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        float scale = Math.min(1.0f, Math.min((float) maxLong / longSide, (float) maxShort / shortSide));
        return String.valueOf(Math.round(longSide * scale));
    }

    /**
     * Runs before each frame; holds the frame back to the frame-rate cap.
     */
    public void onUpdate() {
        long wait = lastUpdateMs + frameIntervalMs - SystemClock.elapsedRealtime();
        if (wait > 0) {
            SystemClock.sleep(wait);
        }
        lastUpdateMs = SystemClock.elapsedRealtime();
    }

    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        applyGenericPreference(key);
    }

    /**
     * The generic keys, read once when the engine starts (the colour depth only counts then).
     */
    public void applyGenericPreferences() {
        for (int id : GENERIC_KEY_IDS) {
            applyGenericPreference(appContext.getString(id));
        }
    }

    void applyGenericPreference(String key) {
        if (key.equals(appContext.getString(R.string.pref_key_graphicsperformance))) {
            frameIntervalMs = 1000 / Integer.parseInt(preferences.getString(key, "60"));
        } else if (key.equals(appContext.getString(R.string.pref_key_32bitcolor))) {
            use32BitColor = preferences.getBoolean(key, true);
        } else if (key.equals(appContext.getString(R.string.pref_key_render_resolution))) {
            String resolution = preferences.getString(key, pickRenderResolution(appContext, 1024, 800));
            renderContext.setRenderResolution(Integer.parseInt(resolution));
        }
    }

    public boolean getBooleanPref(int keyResId) {
        return preferenceStore.getBoolean(keyResId);
    }

    public String getStringPref(int keyResId) {
        return preferenceStore.getString(keyResId);
    }

    public int getIntPref(int keyResId) {
        return preferenceStore.getInt(keyResId);
    }

    public int parseIntPref(int keyResId) {
        return Integer.parseInt(getStringPref(keyResId));
    }
}
