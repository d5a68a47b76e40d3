/*
 * Each engine reads the package-named preferences, builds its scene and ThemeSettings, and applies
 * the generic preferences before picking the EGL config. Scroll offsets and preference changes
 * arrive on the UI thread and are queued to the GL thread, where they are skipped until sceneReady
 * is set. onSurfaceCreated builds the layers, replays every key in preferenceKeyIds and only then
 * sets sceneReady. Each frame first calls settings.onUpdate, then advances the scene by the
 * seconds since the previous frame.
 */
package base;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.halloween.scene.HalloweenScene;
import app.halloween.scene.ThemeSettings;
import com.norlano.livewallpaper.halloweenworldii.HalloweenFlavorConfig;
import core.RenderConfig;
import host.SettingsHost;

/**
 * The live wallpaper: each engine draws a HalloweenScene with GLES 2 on its surface and keeps it
 * in step with the shared preferences through ThemeSettings.
 */
public class BaseActivity extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SceneEngine();
    }

    public class SceneEngine extends Engine
            implements SettingsHost, SharedPreferences.OnSharedPreferenceChangeListener {
        SharedPreferences preferences;
        HalloweenScene scene;
        ThemeSettings settings;
        SceneSurfaceView surfaceView;
        final SceneRenderer renderer = new SceneRenderer();
        /** Set on the GL thread once the layers exist and every preference was applied. */
        boolean sceneReady;
        /** The last horizontal offset in pixels; NaN until the first one. */
        float lastXPixels = Float.NaN;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            scene = new HalloweenScene(new RenderConfig(BaseActivity.this));
            settings = new ThemeSettings(new SettingsArgs(this, scene, preferences),
                    new HalloweenFlavorConfig(BaseActivity.this));
            // Must come before the EGL chooser below, which reads use32BitColor; a later change to
            // that key only counts for a new engine.
            settings.applyGenericPreferences();

            surfaceView = new SceneSurfaceView();
            surfaceView.setEGLContextClientVersion(2);
            // Both configs ask for a 16-bit depth buffer and no stencil; only the colour channels
            // depend on the preference.
            if (settings.use32BitColor) {
                surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            } else {
                surfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
            }
            // Asks to keep the EGL context while paused, so hiding the wallpaper need not rebuild
            // the scene's GL objects.
            surfaceView.setPreserveEGLContextOnPause(true);
            surfaceView.setRenderer(renderer);
            // Registered last, because the callback queues onto surfaceView, which must already
            // exist.
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            // Unregistered first so that no preference change is queued to a surface being torn
            // down.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            surfaceView.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                surfaceView.onResume();
                scene.resumeSounds();
            } else {
                surfaceView.onPause();
                scene.stopAllSounds();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            // The first offset only sets where the home screen starts.
            final float moved = Float.isNaN(lastXPixels) ? 0 : xPixelOffset - lastXPixels;
            // Updated on the calling thread; the lambda takes only the delta, so a move from 100
            // to 640 pixels queues 540.
            lastXPixels = xPixelOffset;
            surfaceView.queueEvent(() -> {
                // Before the scene is ready the delta is dropped, not saved for later.
                if (sceneReady) {
                    scene.applyScroll(moved);
                }
            });
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action) && !settings.isGestureOff()) {
                scene.playRandomSound();
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null) {
                surfaceView.queueEvent(() -> {
                    // Changes skipped before sceneReady are not lost, because onSurfaceCreated
                    // replays every listed key from the stored values.
                    if (sceneReady) {
                        settings.onPreferenceChanged(sharedPreferences, key);
                    }
                });
            }
        }

        /**
         * A GLSurfaceView drawing on the engine's surface instead of a window's.
         */
        class SceneSurfaceView extends GLSurfaceView {
            SceneSurfaceView() {
                super(BaseActivity.this);
            }

            /**
             * GLSurfaceView builds its EGL surface on this holder, so returning the engine's
             * holder makes it draw on the wallpaper.
             */
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                // The view is never attached to a window, so this call is what stops its GL
                // thread.
                super.onDetachedFromWindow();
            }
        }

        class SceneRenderer implements GLSurfaceView.Renderer {
            /**
             * elapsedRealtime of the previous frame; reset in onSurfaceCreated so the first delta
             * leaves out setup time.
             */
            long lastFrameMs;

            /**
             * The layers exist after scene.onSurfaceCreated (and the sounds are loaded), so the
             * preferences are applied after it.
             */
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                scene.onSurfaceCreated();
                // Each key is applied with its stored value, so the new scene matches the
                // preferences.
                for (int id : settings.preferenceKeyIds) {
                    settings.onPreferenceChanged(preferences, getString(id));
                }
                sceneReady = true;
                lastFrameMs = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                scene.setSize(width, height);
                scene.onResize();
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                settings.onUpdate();
                long now = SystemClock.elapsedRealtime();
                // Seconds since the previous frame, measured after settings.onUpdate returns: 33
                // ms gives 0.033.
                double delta = (now - lastFrameMs) / 1000.0;
                lastFrameMs = now;
                scene.advance(delta);
            }
        }
    }
}
