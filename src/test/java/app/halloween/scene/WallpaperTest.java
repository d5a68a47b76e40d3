/*
 * Drives the whole wallpaper under Robolectric. start creates the service's engine, pulls its
 * renderer, scene and settings out by reflection, and brings up a 1080×1920 surface. frames
 * advances the clock 100 ms for each drawn frame. put writes a preference and flushes, so the
 * change reaches the scene before the asserts. Each test then checks scene fields against what the
 * preferences or input should produce, and tearDown destroys the engine.
 */
package app.halloween.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import app.render.SpriteLayer;
import com.norlano.livewallpaper.trial.halloweenworldii.HalloweenWorldsIIActivity;
import com.norlano.livewallpaper.trial.halloweenworldii.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs the wallpaper from its service: the engine, then its renderer callbacks on the test thread
 * (what the engine queues for the GL thread runs on GLSurfaceView's own thread; flush waits).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ShadowEngine.class)
public class WallpaperTest {

    /** The engine is not attached to a wallpaper connection here, which isPreview reads. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * This is static, so it would carry over between tests; setUp sets it back to true.
         */
        static boolean preview;

        @Implementation
        protected boolean isPreview() {
            return preview;
        }
    }

    /**
     * Slot i here is checked against scene.soundActive[i], so the order must match the scene's
     * sound slots; slot 12 is the one the migration test expects to be off.
     */
    static final int[] SOUNDS = {R.raw.s_big_toad, R.raw.s_black_cat, R.raw.s_cat, R.raw.s_church_bell_1,
            R.raw.s_evil_laughter_1, R.raw.s_evil_laughter_2, R.raw.s_ghost_2, R.raw.s_ghost_3, R.raw.s_iron_gate,
            R.raw.s_owl, R.raw.s_raven, R.raw.s_wicht_laughter_1, R.raw.s_wicht_laughter_2, R.raw.s_wolf_1};

    SharedPreferences prefs;
    WallpaperService.Engine engine;
    GLSurfaceView.Renderer renderer;
    HalloweenScene scene;
    ThemeSettings settings;

    @Before
    public void setUp() {
        ShadowEngine.preview = true;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName(), 0);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            // Tests that destroy the engine themselves set the field to null, so it is not
            // destroyed twice.
            engine.onDestroy();
        }
    }

    void start() {
        engine = Robolectric.setupService(HalloweenWorldsIIActivity.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        renderer = getField(engine, "renderer");
        scene = getField(engine, "scene");
        settings = getField(engine, "settings");
        renderer.onSurfaceCreated(null, null);
        // The surface is portrait, so the longest side is 1920, the side the render resolution is
        // compared with.
        renderer.onSurfaceChanged(null, 1080, 1920);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame moves the Robolectric clock 100 ms, so 5 frames are half a second and 30
            // frames are three seconds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            renderer.onDrawFrame(null);
        }
    }

    /** Runs what was queued for the GL thread, and the change events its own writes raise. */
    void flush() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // Each round drains the main looper, then waits for a marker queued behind whatever
            // the GL thread already holds. GLSurfaceView runs its queue in order, so the marker
            // fires only after that work. Repeating covers work that one side hands back to the
            // other.
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            ((GLSurfaceView) getField(engine, "surfaceView")).queueEvent(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    void put(String key, Object value) throws InterruptedException {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit rather than apply, so the value is written before flush runs.
        editor.commit();
        flush();
    }

    float[] tint(int layer) {
        float[][] tints = getField(scene.spriteLayer, "tints");
        // Returns a copy, so later frames cannot change the values the caller compares.
        return tints[layer].clone();
    }

    int playedSounds() {
        SoundPool pool = getField(scene, "soundPool");
        int played = 0;
        for (int i = 0; i < SOUNDS.length; i++) {
            // Every played sound must be enabled; a sound that played while disabled fails with
            // its index.
            if (shadowOf(pool).wasResourcePlayed(SOUNDS[i])) {
                assertTrue("sound " + i + " is off", scene.soundActive[i]);
                played++;
            }
        }
        // Clearing makes the next call count only the sounds played after this one.
        shadowOf(pool).clearPlayed();
        return played;
    }

    @Test
    public void theIntroFadesThenTheSceneIsDrawnEachFrame() {
        start();
        frames(5);
        assertTrue(scene.animateIntro);
        // During the intro the scene is drawn without the offscreen frame.
        assertNull(getField(scene, "frameTarget"));
        assertNotEquals(0, scene.backgroundTexture);

        frames(25);
        // Thirty frames, three seconds of clock, end the intro.
        assertFalse(scene.animateIntro);
        // 1080×1920 is above the render resolution, so drawScene draws offscreen at the scaled size.
        Object frame = getField(scene, "frameTarget");
        assertNotNull(frame);
        // Only the width is read from the frame; the height check just confirms that scaling
        // applies at 1920.
        assertEquals(scene.scaleSize(1080), (int) getField(frame, "frameWidth"));
        assertTrue(scene.scaleSize(1920) < 1920);
        double before = getField(scene.pumpkinSprite, "time");
        frames(1);
        // One more frame adds 0.1 s to the sprite's summed time, which is the delta that frames
        // feeds in.
        assertEquals(before + 0.1, getField(scene.pumpkinSprite, "time"), 1e-6);
    }

    @Test
    public void theCountdownHoldsTheDaysToHalloweenOrLightsThePumpkin() throws Exception {
        start();
        frames(25);
        LocalDate today = LocalDate.now();
        LocalDate halloween = LocalDate.of(today.getYear(), 10, 31);
        // After 31 October the count runs to next year's Halloween.
        if (today.isAfter(halloween)) {
            halloween = halloween.plusYears(1);
        }
        String days = Long.toString(ChronoUnit.DAYS.between(today, halloween));
        assertTrue(scene.countdownEnabled);
        if (days.equals("0")) {
            assertTrue(scene.halloweenToday);
        } else {
            assertFalse(scene.halloweenToday);
            assertEquals(days.length(), scene.digitCount);
            for (int i = 0; i < days.length(); i++) {
                // The digits are right-aligned in three slots: for 45 days, slots 1 and 2 hold 4
                // and 5, and digitCount is 2.
                assertEquals(days.charAt(i) - '0', scene.dayDigits[3 - days.length() + i]);
            }
        }

        put("key_pref_happy_halloween_on", true);
        frames(1);
        assertTrue(scene.pumpkinLit);
        // With the pumpkin lit, the glow layer takes the countdown's colour, and the sprite
        // layer's pulse follows the pumpkin's at 1.3 or more.
        assertArrayEquals(scene.countdownDigits.getColor(), tint(SpriteLayer.LAYER_GLOW), 0f);
        float pulse = getField(scene.spriteLayer, "pulse");
        assertEquals(scene.pumpkinSprite.getPulseScale(), pulse, 0f);
        assertTrue(pulse >= 1.3f);

        put("key_pref_happy_halloween_on", false);
        frames(1);
        assertFalse(scene.pumpkinLit);
        // Switching the option off sets the pulse back to 0.
        assertEquals(0f, (float) getField(scene.spriteLayer, "pulse"), 0f);
    }

    @Test
    public void aThemeTintsTheSceneAndStoresItsColoursAndRandomRotates() throws Exception {
        start();
        put("pref_theme_sel", "key_pref_colors_fixed_blue");
        // blue: h1 = 120 for the world colours, h4 = 40 for the countdown glow
        float themeHue = settings.hueOf(120);
        assertArrayEquals(settings.colorFromHue(settings.hueOf(40), 5), scene.countdownDigits.getColor(), 0f);
        float[] moon = settings.colorFromHue(themeHue, 0);
        // The moon is tinted with the theme colour scaled by 1.5 in each channel.
        assertArrayEquals(new float[] {moon[0] * 1.5f, moon[1] * 1.5f, moon[2] * 1.5f}, tint(SpriteLayer.LAYER_MOON), 1e-6f);
        // The theme hue, the moon colour and the fog colour are also written back to the
        // preferences.
        assertEquals(themeHue, prefs.getFloat("key_preference_theme_color", 0), 0f);
        assertEquals(settings.rgbToColor(moon), prefs.getInt("key_preference_moon_color", 0));
        assertEquals(settings.rgbToColor(settings.colorFromHue(themeHue, 3)), prefs.getInt("key_preference_fog_color", 0));

        put("pref_random_time", 1);
        put("pref_random", true);
        // The first frame after random rotation is turned on picks another theme and writes it to
        // pref_theme_sel.
        frames(1);
        flush();
        String rotated = prefs.getString("pref_theme_sel", "");
        assertNotEquals("key_pref_colors_fixed_blue", rotated);
        // the next turn is a minute away
        frames(1);
        flush();
        assertEquals(rotated, prefs.getString("pref_theme_sel", ""));
    }

    @Test
    public void aFreshInstallGetsDefaultsAndOldPreferencesMigrate() {
        start();
        // With the preview flag from setUp, start runs the fresh-install migration. That writes
        // version 50 and the preview defaults, including witch2 off.
        assertEquals(50, prefs.getInt("pref_version", 0));
        assertFalse(prefs.getBoolean("key_pref_sound_witch2", true));
        assertFalse(prefs.getBoolean("pref_always_orange", true));
        assertEquals("60", prefs.getString("pref_key_graphicsperformance", ""));
        assertNotNull(prefs.getString("pref_key_render_resolution", null));
        // slot 12 (witch2) was applied at start, so it is off
        assertFalse(scene.soundActive[12]);
        assertTrue(scene.soundActive[11]);

        // Old versions' values are migrated before the engine listens; stop this one first.
        engine.onDestroy();
        engine = null;
        android.content.Context context = RuntimeEnvironment.getApplication();
        prefs.edit().clear().putInt("pref_version", 40).putString("pref_theme_sel", "3")
                .putString("pref_random_time", "15").commit();
        // From version 40 the old theme value "3" maps to cyan, and the random time string "15"
        // becomes the int 15.
        ThemeSettings.migratePreferences(context, prefs, false);
        assertEquals("key_pref_colors_fixed_cyan", prefs.getString("pref_theme_sel", ""));
        assertEquals(15, prefs.getInt("pref_random_time", 0));
        assertEquals(50, prefs.getInt("pref_version", 0));

        // before 35 the theme was reset to orange first
        prefs.edit().clear().putInt("pref_version", 30).putString("pref_theme_sel", "3").commit();
        ThemeSettings.migratePreferences(context, prefs, false);
        assertEquals("key_pref_colors_fixed_orange", prefs.getString("pref_theme_sel", ""));

        // a fresh install outside the preview gets the smaller set
        prefs.edit().clear().commit();
        ThemeSettings.migratePreferences(context, prefs, false);
        assertTrue(prefs.getBoolean("pref_always_orange", false));
        // Outside the preview, a fresh install writes no witch2 key at all and turns always-orange
        // on.
        assertFalse(prefs.contains("key_pref_sound_witch2"));
    }

    @Test
    public void scrollingMovesTheLayersUnlessItIsOff() throws Exception {
        start();
        frames(25);
        // Two offset changes a quarter step apart; the expected scroll speed from them is 0.5.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
        engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, -1080, 0);
        flush();
        assertEquals(0.5f, scene.scrollSpeed, 1e-6f);
        frames(2);
        assertTrue(scene.scrollOffset > 0);
        float[] quad = getField(scene.foreground, "scrollOffsets");
        // The expected offsets are 0.97 × 0.5 for the foreground quad and 0.3 × 0.5 for the fence
        // layer.
        assertEquals(0.97f * 0.5f, quad[0], 1e-6f);
        float[] sprites = getField(scene.spriteLayer, "scrollOffsets");
        assertEquals(0.3f * 0.5f, sprites[SpriteLayer.LAYER_FENCE], 1e-6f);

        put("pref_scrolling_mode", false);
        float offset = scene.scrollOffset;
        // With scrolling off, a further offset change must leave the scroll position where it was.
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, -2160, 0);
        flush();
        frames(3);
        assertEquals(offset, scene.scrollOffset, 0f);
        // quad is the array read before the change, still at 0.97 of the frozen position.
        assertEquals(0.97f * offset, quad[0], 1e-6f);
    }

    @Test
    public void aTapPlaysOneEnabledSoundUnlessMutedOrGesturesAreOff() throws Exception {
        start();
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        // Gestures are off by default, so a tap plays nothing.
        assertEquals(0, playedSounds());

        // The value "1" is the gesture setting that lets a tap play a sound.
        put("pref_key_gesture", "1");
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertEquals(1, playedSounds());
        // A new GL surface loads the sounds into a new pool and releases the old one.
        SoundPool old = getField(scene, "soundPool");
        renderer.onSurfaceCreated(null, null);
        assertNotSame(old, getField(scene, "soundPool"));
        assertEquals(0, (int) getField(old, "mState"));

        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        put("key_pref_sound", false);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        // With sound off, a tap after the visibility cycle plays nothing.
        assertEquals(0, playedSounds());
    }

    @Test
    public void theSceneSwitchesFollowThePreferences() throws Exception {
        start();
        assertFalse(scene.dayModeEnabled);
        assertTrue(scene.moonVisible);
        put("pref_day_mode", true);
        put("pref_always_orange", true);
        put("pref_plants_always_color", true);
        put("key_pref_check_moon_on", false);
        put("key_pref_check_countdown_on", false);
        put("key_preference_lights_population", 40);
        put("key_pref_check_lights_multicolor_on", true);
        assertTrue(scene.dayModeEnabled);
        assertTrue(scene.alwaysOrange);
        assertTrue(scene.plantsAlwaysColored);
        assertFalse(scene.moonVisible);
        assertFalse(scene.countdownEnabled);
        // A lights population of 40 is expected to give 20 active back lights.
        assertEquals(20, (int) getField(scene.backLights, "activeCount"));
        // Multicolour lights make the front lights cycle their colours.
        assertTrue((boolean) getField(scene.frontLights, "colorCycling"));
    }
}
