/*
 * Runs a Halloween scene on OpenGL ES 2.0: it builds sprite, fog, light, plant and digit
 * renderers, scrolls them with parallax, counts the days to October 31 and plays random sound
 * effects through a SoundPool. advance is the per-frame entry; while the intro runs it draws a
 * fading loading screen, and afterwards it calls update, which steps the scroll physics, spreads
 * layer offsets, recomputes the countdown and day/night flags, and then drawScene, which draws the
 * layers back to front. onSurfaceCreated must load textures before initScene builds the layers,
 * and onResize rebuilds the projection matrices once the viewport is known. The public setters
 * mostly store flags that update reads every frame, so some of them are overridden on the next
 * update.
 */
package app.halloween.scene;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import app.render.GroundFogLayer;
import app.render.LightsLayer;
import app.render.LoadingLayer;
import app.render.NumberRenderer;
import app.render.PlantRenderer;
import app.render.PumpkinLightSprite;
import app.render.QuadSprite;
import app.render.SpriteLayer;
import com.norlano.livewallpaper.trial.halloweenworldii.R;
import core.RenderConfig;
import engine.RenderContext;
import texture.TextureLoader;

import java.nio.IntBuffer;
import java.util.Calendar;
import java.util.TimeZone;

public class HalloweenScene extends RenderContext {
    /**
     * GL texture name from loadTextures; a result of 0 makes loadTextures skip the intro entirely.
     */
    int loadingTexture;

    boolean isDirty = false;

    LoadingLayer loading;
    PumpkinLightSprite pumpkinSprite;
    QuadSprite foreground;
    SpriteLayer spriteLayer;
    GroundFogLayer fog;
    PlantRenderer plants;
    LightsLayer backLights;
    LightsLayer frontLights;
    NumberRenderer countdownDigits;

    boolean resized = false;
    /**
     * Replaced by the scaled surface size in onResize; these defaults only hold until the first
     * resize.
     */
    int frameWidth = 768;
    int frameHeight = 1280;

    /**
     * Projection × view × model with the model shifted down 1.6 units; drawScene passes this
     * matrix to every layer.
     */
    private float[] mvpMatrix = new float[16];
    /**
     * Same product as mvpMatrix but with an identity model, so the scene is not shifted.
     */
    private float[] mvpMatrixAlt = new float[16];

    /**
     * Digits are drawn only when this is set, the pumpkin is unlit and halloweenToday is false.
     */
    boolean countdownEnabled;
    boolean pumpkinLit;
    /**
     * Number of significant digits in the day count, 1 to 3; dayDigits holds them right-aligned,
     * with slot 2 always the ones digit.
     */
    int digitCount;
    int[] dayDigits;
    float[] tintColor = new float[4];
    float[] fogColor = new float[4];
    int viewHandle = -1;
    int projectionHandle = -1;

    int backgroundTexture;

    private SoundPool soundPool;
    /**
     * Sample ids from SoundPool.load in loadSounds order; soundActive and activeSoundIds share
     * this length of 14, and the index is the one setSoundActive takes.
     */
    int[] soundIds;
    boolean[] soundActive;
    int[] activeSoundIds;
    int soundCount;
    /**
     * Master sound switch; playRandomSound plays only while it is true, and
     * setSoundsEnabled(false) stops the tracked streams.
     */
    boolean soundState;
    /**
     * Set after loadSounds even if loading threw; playRandomSound does nothing until then.
     */
    boolean sourcesAssigned;
    /**
     * Ring of the last five stream ids returned by play; streamIndex is the next slot to
     * overwrite, and zero entries are skipped when stopping.
     */
    int[] streamIds;
    int streamIndex;
    int slotCount;
    int slotIndex;
    float speedFactor;

    public HalloweenScene(RenderConfig config) {
        super(config);
        // All three sound tables are sized from soundIds, so an index valid in one is valid in
        // all.
        this.soundIds = new int[14];
        this.soundActive = new boolean[this.soundIds.length];
        this.activeSoundIds = new int[this.soundIds.length];
        this.soundState = true;
        this.sourcesAssigned = false;
        this.streamIds = new int[5];
        this.streamIndex = 0;
        // Starts true so advance shows the loading screen before the scene.
        this.animateIntro = true;
        this.accumulatedTime = 0.0F;
        this.slotCount = 5;
        this.slotIndex = 0;
        this.speedFactor = 3.0F;
    }

    /**
     * Pixels per world unit at the near plane for a 35° vertical field of view: viewport height /
     * (2 × tan 17.5°). For a 1280 px viewport, 1280 / 0.6306 ≈ 2030. It reads GL_VIEWPORT, so it
     * needs a current GL context, and both light layers must already exist.
     */
    @Override
    protected void computeNearPlaneHeight() {
        float halfAngle = (float)(Math.toRadians(35.0D) * 0.5D);
        IntBuffer viewport = IntBuffer.allocate(4);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport);
        // Index 1 is the viewport y and index 3 its height; with y = 0 this is just the height.
        double viewHeight = Math.abs(viewport.get(3) - viewport.get(1));
        double tanTerm = Math.tan(halfAngle) * 2.0D;
        float scale = (float)(viewHeight / tanTerm);
        this.backLights.setNearPlaneHeight(scale);
        this.frontLights.setNearPlaneHeight(scale);
    }


    /**
     * Turning the countdown on always resets the pumpkin to unlit, which also clears the glow tint.
     */
    public void setCountdownEnabled(boolean enabled) {
        this.countdownEnabled = enabled;
        if (enabled) {
            this.setPumpkinLit(false);
        }
    }


    public void setLightsColorCycling(boolean state) {
        this.backLights.setColorCycling(state);
        this.frontLights.setColorCycling(state);
    }

    public void setLightsTint(float r, float g, float b) {
        this.frontLights.setColor(r, g, b);
        this.backLights.setColor(r, g, b);
    }

    public void setFogTint(float r, float g, float b) {
        this.fog.setColor(r, g, b);
    }

    /**
     * Sets the glow tint right away, even while the pumpkin is unlit; update copies the digit
     * colour back into the glow layer only while lit or on Halloween.
     */
    public void setGlowColor(float r, float g, float b) {
        this.countdownDigits.setColor(r, g, b);
        this.spriteLayer.setLayerTint(r, g, b, SpriteLayer.LAYER_GLOW);
    }

    public void setFenceTint(float r, float g, float b) {
        this.spriteLayer.setLayerTint(r, g, b, SpriteLayer.LAYER_FENCE);
    }

    public void setSkyTint(float r, float g, float b) {
        this.spriteLayer.setLayerTint(r, g, b, SpriteLayer.LAYER_SKY);
    }

    public void setMoonTint(float r, float g, float b) {
        this.spriteLayer.setLayerTint(r, g, b, SpriteLayer.LAYER_MOON);
    }

    public void setPumpkinTint(float r, float g, float b) {
        this.pumpkinSprite.setTint(r, g, b);
    }

    /**
     * Releases any earlier pool first, so the reload from playRandomSound does not keep two pools.
     * Every exception is swallowed and sourcesAssigned is still set, so a failed load leaves later
     * plays to throw and retry.
     */
    void loadSounds() {
        try {
            if (this.soundPool != null) {
                this.soundPool.release();
            }
            SoundPool pool;
            // The builder needs API 21; older devices use the constructor with five streams on the
            // music stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pool = this.createSoundPool();
            } else {
                pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            }
            this.soundPool = pool;
            // SoundPool.load returns a sample id at once and decodes in the background, so a play
            // right after this may produce no sound.
            this.soundIds[0] = this.soundPool.load(this.getContext(), R.raw.s_big_toad, 1);
            this.soundIds[1] = this.soundPool.load(this.getContext(), R.raw.s_black_cat, 1);
            this.soundIds[2] = this.soundPool.load(this.getContext(), R.raw.s_cat, 1);
            this.soundIds[3] = this.soundPool.load(this.getContext(), R.raw.s_church_bell_1, 1);
            this.soundIds[4] = this.soundPool.load(this.getContext(), R.raw.s_evil_laughter_1, 1);
            this.soundIds[5] = this.soundPool.load(this.getContext(), R.raw.s_evil_laughter_2, 1);
            this.soundIds[6] = this.soundPool.load(this.getContext(), R.raw.s_ghost_2, 1);
            this.soundIds[7] = this.soundPool.load(this.getContext(), R.raw.s_ghost_3, 1);
            this.soundIds[8] = this.soundPool.load(this.getContext(), R.raw.s_iron_gate, 1);
            this.soundIds[9] = this.soundPool.load(this.getContext(), R.raw.s_owl, 1);
            this.soundIds[10] = this.soundPool.load(this.getContext(), R.raw.s_raven, 1);
            this.soundIds[11] = this.soundPool.load(this.getContext(), R.raw.s_wicht_laughter_1, 1);
            this.soundIds[12] = this.soundPool.load(this.getContext(), R.raw.s_wicht_laughter_2, 1);
            this.soundIds[13] = this.soundPool.load(this.getContext(), R.raw.s_wolf_1, 1);
        } catch (Exception e) {
        }
        this.sourcesAssigned = true;
    }

    /**
     * Five streams match the five-entry streamIds ring.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    SoundPool createSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(5);
        builder.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        return builder.build();
    }

    /**
     * Rebuilds the packed list from scratch in index order. For example, flags set at 0, 3 and 9
     * give activeSoundIds = soundIds[0], soundIds[3], soundIds[9] and soundCount 3. Entries past
     * soundCount keep old values but are never read, because a pick is always below the count. An
     * index outside 0 to 13 throws.
     */
    public void setSoundActive(int index, boolean active) {
        this.soundActive[index] = active;
        this.soundCount = 0;

        for (int i = 0; i < this.soundActive.length; i++) {
            if (this.soundActive[i]) {
                this.activeSoundIds[this.soundCount] = this.soundIds[i];
                this.soundCount++;
            }
        }
    }



    /**
     * Turning sound off stops every nonzero stream in the ring, each in its own try so one failure
     * does not skip the rest. Turning it on only sets the flag; nothing is resumed, and the stored
     * ids are not cleared.
     */
    public void setSoundsEnabled(boolean state) {
        this.soundState = state;
        if (!this.soundState) {
            int index = 0;

            while(true) {
                int[] streams = this.streamIds;
                if (index >= streams.length) {
                    return;
                }

                try {
                    if (streams[index] != 0) {
                        this.soundPool.stop(this.streamIds[index]);
                    }
                } catch (Exception e) {
                }

                ++index;
            }
        }
    }

    /**
     * aspect is scaled height over scaled width. extent is the half-width in world units: 4 for
     * landscape and 2.4 for portrait. On 768×1280, aspect is 1.667, so x spans ±2.4 and y spans
     * ±4.0.
     */
    void buildMatrices() {
        int width = this.scaleSize(this.getWidth());
        float aspect = this.scaleSize(this.getHeight());
        aspect /= width;
        float extent;
        if (aspect < 1.0F) {
            extent = 4.0F;
        } else {
            extent = 2.4F;
        }

        float left = -extent;
        float right = extent;
        float bottom = -aspect * extent;
        float top = aspect * extent;
        float[] projection = new float[16];
        float[] view = new float[16];
        float[] model = new float[16];
        float[] viewModel = new float[16];
        Matrix.orthoM(projection, 0, left, right, bottom, top, -1.0F, 2.0F);
        // The camera sits at the origin looking down −z with +y up, so sprites in the −1 to 2
        // depth range of the ortho box are visible.
        Matrix.setLookAtM(view, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -5.0F, 0.0F, 1.0F, 0.0F);
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 0.0F, -1.6F, 0.0F);
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, projection, 0, viewModel, 0);
        // Resets the model, because translateM above changed it in place.
        Matrix.setIdentityM(model, 0);
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        Matrix.multiplyMM(this.mvpMatrixAlt, 0, projection, 0, viewModel, 0);
    }

    /**
     * createLayers runs before loadSounds, and createLayers needs the bufferIds array allocated
     * here.
     */
    public void initScene() {
        this.bufferIds = new int[10];
        this.textureIds = new int[0];
        this.dayDigits = new int[3];
        this.isDirty = false;
        this.createLayers();
        this.loadSounds();

        // This only sets the flags; activeSoundIds and soundCount are filled only by
        // setSoundActive, so soundCount stays 0 until that is called.
        for (int i = 0; i < this.soundActive.length; i++) {
            this.soundActive[i] = true;
        }
    }

    /**
     * Must run on the GL thread after loadTextures, because setupLoading hands it loadingTexture.
     * It expects bufferIds to be allocated already; the layers take buffer names 0 to 8.
     */
    public void createLayers() {
        GLES20.glGenBuffers(this.bufferIds.length, this.bufferIds, 0);

        this.loading = new LoadingLayer(this, this.bufferIds[0]);
        this.pumpkinSprite = new PumpkinLightSprite(this, this.bufferIds[1]);
        this.foreground = new QuadSprite(this, this.bufferIds[2]);
        this.spriteLayer = new SpriteLayer(this, this.bufferIds[3]);
        this.fog = new GroundFogLayer(this, this.bufferIds[4]);
        this.plants = new PlantRenderer(this, this.bufferIds[5]);
        this.backLights = new LightsLayer(this, this.bufferIds[6], 50, false);
        this.frontLights = new LightsLayer(this, this.bufferIds[7], 50, true);
        this.countdownDigits = new NumberRenderer(this, this.bufferIds[8]);
        // Leaves no array buffer bound after the layer constructors, so later GL calls start from
        // a known state.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        this.setupLoading();
        // Must follow the construction of backLights and frontLights, which it writes to.
        this.computeNearPlaneHeight();
    }

    /**
     * When false, applyScroll ignores drags, and update neither integrates nor damps scrollSpeed,
     * but it still clamps and spreads scrollOffset.
     */
    boolean scrollingEnabled = true;


    /**
     * The drag in pixels is turned into a fraction of the width. For example, 384 px on a 768 px
     * screen lowers the speed by 0.5. The scroll-back timer restarts at scrollBackDelay.
     */
    public void applyScroll(float delta) {

        if (!this.scrollingEnabled) {
            return;
        } else {
            this.scrollSpeed -= delta / this.getWidth();
            this.scrollBackTimer = this.scrollBackDelay;
        }
    }

    /**
     * Picks uniformly among the soundCount active samples. Math.random() is below 1, so picked is
     * below count; the clamp only guards rounding. Each play fills the next ring slot, so the
     * sixth sound overwrites the first id. If play throws, the pool is rebuilt and the same sample
     * is tried once more.
     */
    public void playRandomSound() {
        if (this.sourcesAssigned) {
            int count = this.soundCount;
            int picked = (int)(count * Math.random());
            if (picked >= count) {
                picked = count - 1;
            }

            try {
                if(this.soundState && count > 0) {
                    this.streamIds[this.streamIndex] = this.soundPool.play(this.activeSoundIds[picked], 1.0F, 1.0F, 0, 0, 1.0F);
                    this.streamIndex = (this.streamIndex + 1) % this.streamIds.length;
                }
            } catch (Exception e) {
                this.loadSounds();

                try {
                    this.streamIds[this.streamIndex] = this.soundPool.play(this.activeSoundIds[picked], 1.0F, 1.0F, 0, 0, 1.0F);
                    this.streamIndex = (this.streamIndex + 1) % this.streamIds.length;
                } catch (Exception retryError) {
                }
            }

        }
    }

    /**
     * Recomputed every update from the local hour and dayModeEnabled.
     */
    boolean daytime = false;
    boolean alwaysOrange = false;
    boolean plantsAlwaysColored = false;

    boolean texturesLoaded = false;
    /**
     * Each of these six offsets is scrollOffset times a fixed factor, and update reassigns them
     * every frame.
     */
    float nearestOffset = 0.0F;
    float frontOffset = 0.0F;

    float middleOffset = 0.0F;
    float nearOffset = 0.0F;
    float farOffset = 0.0F;
    float farthestOffset = 0.0F;
    /**
     * Lowered or raised by applyScroll and decayed toward zero by update.
     */
    float scrollSpeed = 0.0F;
    /**
     * Kept within ±4.8 world units by the clamp in update.
     */
    float scrollOffset = 0.0F;
    boolean dayModeEnabled = true;
    boolean animateIntro;
    /**
     * Intro time in seconds; drawLoading and update both add to it.
     */
    float accumulatedTime;

    /**
     * Uses the unscaled surface size for the viewport, unlike drawScene, which matches the
     * unscaled size onResize passes to loading.resize.
     */
    public void drawLoading(double delta, boolean ready) {
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DITHER);
        // The loading layer draws with the base class's loadingMatrix, not the scene MVP.
        this.loading.draw(this.renderState.loadingMatrix);
        this.accumulatedTime = (float)(this.accumulatedTime + delta);

        // fade the loading screen out once it has been shown long enough
        if (this.accumulatedTime >= 1.5F && ready) {
            // The fade runs at 2 per second, so an alpha of 1 reaches 0 in 0.5 s.
            loading.alpha = (float)(loading.alpha - delta * 2.0);
            if(loading.alpha < 0.0F) {
                // Clearing animateIntro makes advance switch to update and drawScene from the next
                // frame.
                this.animateIntro = false;
                loading.alpha = 0.0F;
            }
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * autoResume restarts streams paused by SoundPool.autoPause; if no pool exists yet, the
     * resulting NullPointerException is swallowed.
     */
    public void resumeSounds() {
        try {
            this.soundPool.autoResume();
            return;
        } catch (Exception e) {
        }
    }


    /**
     * Each layer gets half, using integer division; for example, 51 gives 25 and 25.
     */
    public void setLightsPopulation(int population) {
        this.backLights.setActiveCount(population / 2);
        this.frontLights.setActiveCount(population / 2);
    }

    /**
     * This colour holds only until the next update, which sets the plants to white by day and, at
     * night, to the colour this flag picks.
     */
    public void setPlantsAlwaysColored(boolean on) {
        this.plantsAlwaysColored = on;
        float level;
        if (on) {
            level = 1.0F;
        } else {
            level = 0.0F;
        }

        this.plants.setColor(level, level, level);
    }

    /**
     * When lit, the LAYER_GLOW tint is copied from the countdown colour. update reapplies it every
     * frame while lit or on the day.
     */
    public void setPumpkinLit(boolean lit) {
        this.pumpkinLit = lit;
        if (!lit) {
            this.spriteLayer.setLayerTint(0.0F, 0.0F, 0.0F, SpriteLayer.LAYER_GLOW);
        } else {
            float[] color = this.countdownDigits.getColor();
            this.spriteLayer.setLayerTint(color[0], color[1], color[2], SpriteLayer.LAYER_GLOW);
        }
    }

    /**
     * Recomputed every update; true on October 31 when holidayCheckEnabled is set, or when the day
     * count comes out as 0.
     */
    boolean halloweenToday = false;

    /**
     * Gates only the exact-date check in update; the days == 0 path can still set halloweenToday.
     */
    boolean holidayCheckEnabled = true;



    public void setHolidayCheck(boolean enabled) {
        this.holidayCheckEnabled = enabled;
    }

    /**
     * The moon is drawn only while this is set and daytime is false.
     */
    boolean moonVisible = false;

    public void setMoonVisible(boolean visible) {
        this.moonVisible = visible;
    }

    /**
     * Setting alwaysOrange to true shows the sprite, and false hides it.
     */
    public void setAlwaysOrange(boolean on) {
        this.alwaysOrange = on;
        boolean hidden;
        if (!on) {
            hidden = true;
        } else {
            hidden = false;
        }

        this.pumpkinSprite.setHidden(hidden);
    }

    /**
     * When false, update forces daytime off whatever the hour.
     */
    public void setDayModeEnabled(boolean enabled) {
        this.dayModeEnabled = enabled;
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    boolean scrollBackEnabled = true;

    public void setScrollBackEnabled(boolean enabled) {
        this.scrollBackEnabled = enabled;
    }

    /**
     * Counts down by step in update; applyScroll restarts it at scrollBackDelay seconds.
     */
    float scrollBackTimer;
    float scrollBackDelay = 1.0F;

    public void setScrollBackDelay(float seconds) {
        this.scrollBackDelay = seconds;
    }

    /**
     * Unlike setSoundsEnabled(false), this stops the ring only while sound is on and at least one
     * sample is active, and it leaves soundState unchanged.
     */
    public void stopAllSounds() {
        try {
            if(this.soundState && this.soundCount > 0) {
                for(int i = 0; i < this.streamIds.length; ++i) {
                    try {
                        if(this.streamIds[i] != 0) {
                            this.soundPool.stop(this.streamIds[i]);
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the surface ready, then loads textures before initScene, because createLayers hands
     * loadingTexture to the loading layer.
     */
    @Override
    public void onSurfaceCreated() {
        super.setSurfaceReady(true);
        this.loadTextures();
        this.initScene();
    }

    /**
     * texturesLoaded is set whatever the loads return; only a 0 loading texture changes behaviour,
     * by skipping the intro.
     */
    @Override
    public void loadTextures() {
        this.backgroundTexture = TextureLoader.loadAsset(this.getContext().getAssets(), "texturav2.png");
        this.loadingTexture = TextureLoader.load(this.getContext(), "loading256_mip_0.pkm", 0, 1);
        if (this.loadingTexture == 0) {
            this.animateIntro = false;
        }

        this.texturesLoaded = true;
    }

    /**
     * Layers are drawn back to front, and each blend mode applies to the draws that follow it.
     * Depth testing is off, so draw order alone decides overlap.
     */
    @Override
    public void drawScene() {
        super.drawScene();
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        boolean frameState = this.beginFrame();
        // Uses the scaled size, which matches the size buildMatrices used.
        GLES20.glViewport(0, 0, this.scaleSize(this.getWidth()), this.scaleSize(this.getHeight()));
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DITHER);
        // Binds the atlas from loadTextures before the layer draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.backgroundTexture);
        // Premultiplied-alpha blend: the source is added at full weight and the destination is
        // kept by 1 − source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.spriteLayer.drawLayer(this.mvpMatrix, SpriteLayer.LAYER_SKY);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Additive blend for the moon, so it only brightens the sky behind it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        if (!this.daytime && this.moonVisible) {
            this.spriteLayer.drawLayer(this.mvpMatrix, SpriteLayer.LAYER_MOON);
        }

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.spriteLayer.drawLayer(this.mvpMatrix, SpriteLayer.LAYER_FENCE);
        this.fog.draw(this.mvpMatrix, GroundFogLayer.SLOT_D);
        // The result is src × (1 − dst) + dst × (1 − src alpha), so this fog lightens dark pixels
        // more than bright ones.
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.fog.draw(this.mvpMatrix, GroundFogLayer.SLOT_C);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.backLights.draw(this.mvpMatrix);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.spriteLayer.drawLayer(this.mvpMatrix, SpriteLayer.LAYER_GLOW);
        if (!this.pumpkinLit && !this.halloweenToday && this.countdownEnabled) {
            // draw only the used digit slots, right-aligned within three
            int digit = 3 - this.digitCount;

            while(true) {
                if (digit >= 3) {
                    break;
                }

                // With three digits, the slot index itself is used as the alignment value. With
                // two, slots 1 and 2 are centre and right; for example, 45 days draws 4 centred
                // and 5 right-aligned. A single digit in slot 2 uses ALIGN_LEFT.
                int align = NumberRenderer.ALIGN_LEFT;
                if (this.digitCount == 3) {
                    align = digit;
                }

                if (this.digitCount == 2) {
                    if (digit == 1) {
                        align = NumberRenderer.ALIGN_CENTER;
                    }

                    if (digit == 2) {
                        align = NumberRenderer.ALIGN_RIGHT;
                    }
                }

                this.countdownDigits.draw(this.mvpMatrix, this.dayDigits[digit], this.digitCount, align);
                ++digit;
            }
        }

        // Foreground sections 1 and 2 sit behind the pumpkin; section 0 is drawn later, in front
        // of the plants.
        this.foreground.draw(this.mvpMatrix, QuadSprite.SECTION_1);
        this.foreground.draw(this.mvpMatrix, QuadSprite.SECTION_2);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Pumpkin parts 3 to 5 use the premultiplied blend, then parts 0 to 2 use the
        // straight-alpha blend on top.
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_3);
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_4);
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_5);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_0);
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_1);
        this.pumpkinSprite.draw(this.mvpMatrix, PumpkinLightSprite.PART_2);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.frontLights.draw(this.mvpMatrix);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_0);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_1);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_2);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_3);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_4);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_5);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_6);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_7);
        this.plants.draw(this.mvpMatrix, PlantRenderer.PLANT_TYPE_8);
        this.foreground.draw(this.mvpMatrix, QuadSprite.SECTION_0);
        // Fog slots B and A go last, so the nearest fog covers everything else.
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.fog.draw(this.mvpMatrix, GroundFogLayer.SLOT_B);
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.fog.draw(this.mvpMatrix, GroundFogLayer.SLOT_A);
        // Passes endFrame the value beginFrame returned at the start of this draw.
        this.endFrame(frameState);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The scene is updated and drawn only after the base reports ready and the intro has finished.
     * Before that, the loading screen is drawn, but only once createLayers has created loading. The
     * return value is always true.
     */
    @Override
    public boolean advance(double delta) {
        // The base class's result says whether the scene may advance; before that, and during the
        // intro, only the loading screen is drawn.
        boolean ready = super.advance(delta);
        if (ready && !this.animateIntro) {
            this.update(delta);
            this.drawScene();
        } else if (this.animateIntro && this.loading != null) {
            this.drawLoading(delta, ready);
        }

        return true;
    }

    @Override
    public void onResize() {
        super.onResize();
        this.isDirty = false;
        int width = this.scaleSize(this.getWidth());
        int height = this.scaleSize(this.getHeight());
        // The loading layer gets unscaled sizes plus the screen scale, matching drawLoading's
        // unscaled viewport.
        if (loading != null) {
            loading.resize(this.getWidth(), this.getHeight(), this.getScreenScale());
        }

        this.frameWidth = width;
        this.frameHeight = height;
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DITHER);
        // Must come after glViewport above: computeNearPlaneHeight reads the viewport back from
        // GL.
        this.computeNearPlaneHeight();
        // Runs after the scaled viewport is set, so the matrices match what drawScene uses.
        this.buildMatrices();
    }

    @Override
    protected void setupLoading() {
        // Called from createLayers, so loadingTexture must already be loaded.
        this.loading.setTexture(this.loadingTexture);
    }

    @Override
    public void update(double deltaTime) {
        super.update(deltaTime);
        // This is the float 0.1 widened to double. Steps are capped at 0.1 s, so after a long
        // pause the scroll integration and the damping below cannot jump or overshoot.
        double step = 0.10000000149011612;
        if (!(deltaTime > 0.10000000149011612)) {
            step = deltaTime;
        }

        // The step is rounded to float for the renderers, while step keeps the double value for
        // the scroll maths below.
        deltaTime = (float)step;
        this.pumpkinSprite.update(deltaTime);
        this.fog.update(deltaTime);
        this.plants.update(deltaTime);
        // The layer offsets use scrollOffset from before this frame's integration, so they trail
        // the new value by one frame.
        float offset = this.scrollOffset;
        // Each layer scrolls by its own fraction of scrollOffset, so layers move by different
        // amounts. For example, an offset of 4.8 gives 4.656 for the first value and 0.72 for the
        // last.
        this.nearestOffset = 0.97F * offset;
        this.nearOffset = 0.9F * offset;
        this.frontOffset = 0.8F * offset;
        this.middleOffset = 0.7F * offset;
        this.farOffset = 0.3F * offset;
        this.farthestOffset = 0.15F * offset;
        if(this.scrollingEnabled) {
            float speed = this.scrollSpeed;
            // The offset moves by speed × step × 10; for example, a speed of −0.5 at step 0.1
            // moves it by −0.5.
            this.scrollOffset = (float)(offset + speed * step * 10.0D);
            if(this.scrollBackEnabled) {
                // scrollBackTimer is reset to scrollBackDelay on every scroll. Only after it expires,
                // with the speed nearly zero, does the offset decay by 1.5 × step of itself per
                // frame, which is 15% at the 0.1 s cap.
                this.scrollBackTimer = (float)(this.scrollBackTimer - step);
                // let the offset settle back once the timer has run out
                if (this.scrollBackTimer < 0.0F && Math.abs(speed) < 0.05F) {
                    double current = this.scrollOffset;
                    this.scrollOffset = (float)(current - current * step * 1.5D);
                }
            }
        }

        // The clamp runs after scroll-back, so the offset never leaves ±4.8, even with scrolling
        // disabled.
        if (this.scrollOffset > 4.8F) {
            this.scrollOffset = 4.8F;
        }

        if (this.scrollOffset < -4.8F) {
            this.scrollOffset = -4.8F;
        }

        if(this.scrollingEnabled) {
            float speed = this.scrollSpeed;
            // The speed is multiplied by 1 − 2 × step, so at the 0.1 s cap it loses 20% per frame
            // (−0.5 becomes −0.4). Because step ≤ 0.1, the factor stays ≥ 0.8, so the sign never
            // flips.
            double damping = speed * 2.0F;
            this.scrollSpeed = (float)(speed - damping * step);
        }

        // Each renderer gets the offset for its depth; nearer parts take larger factors and so
        // move farther across the screen.
        this.pumpkinSprite.setScrollOffset(this.frontOffset);
        this.plants.setScrollOffset(this.nearOffset);
        this.fog.setScrollOffset(GroundFogLayer.SLOT_A, this.nearestOffset);
        this.fog.setScrollOffset(GroundFogLayer.SLOT_B, this.nearOffset);
        this.fog.setScrollOffset(GroundFogLayer.SLOT_C, this.middleOffset);
        this.fog.setScrollOffset(GroundFogLayer.SLOT_D, this.farOffset);
        this.foreground.setScrollOffset(QuadSprite.SECTION_0, this.nearestOffset);
        this.foreground.setScrollOffset(QuadSprite.SECTION_1, this.middleOffset);
        this.foreground.setScrollOffset(QuadSprite.SECTION_2, this.middleOffset);
        this.spriteLayer.setLayerScrollOffset(SpriteLayer.LAYER_GLOW, this.middleOffset);
        this.spriteLayer.setLayerScrollOffset(SpriteLayer.LAYER_FENCE, this.farOffset);
        this.spriteLayer.setLayerScrollOffset(SpriteLayer.LAYER_MOON, this.farthestOffset);
        this.backLights.update(deltaTime);
        this.backLights.setScrollOffset(this.farOffset);
        this.frontLights.update(deltaTime);
        this.frontLights.setScrollOffset(this.frontOffset);
        this.countdownDigits.setScrollOffset(this.middleOffset);
        // The target is midnight on October 31 of the current year; Calendar months start at 0, so
        // 9 is October.
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeZone(now.getTimeZone());
        target.set(now.get(1), 9, 31, 0, 0, 0);
        long remaining = target.getTimeInMillis() - now.getTimeInMillis();
        // Calendar field 5 is DAY_OF_MONTH and field 2 is MONTH, so this matches October 31 in the
        // default time zone.
        if (now.get(5) == 31 && now.get(2) == 9 && this.holidayCheckEnabled) {
            this.halloweenToday = true;
        } else {
            this.halloweenToday = false;
        }

        // days left until October 31, split into digits
        if (!this.halloweenToday) {
            // Once this year's date has passed, the count runs to next year's October 31.
            if (remaining < 0L) {
                target.set(now.get(1) + 1, 9, 31, 0, 0, 0);
                remaining = target.getTimeInMillis() - now.getTimeInMillis();
            }

            // The elapsed milliseconds include any DST shift, and these two adjustments take that
            // shift out. For example, a span that crosses a one-hour DST end measures 31 days plus
            // one hour; subtracting the hour leaves 31 whole days.
            if (TimeZone.getDefault().inDaylightTime(now.getTime())) {
                remaining -= (long)TimeZone.getDefault().getDSTSavings();
            }

            if (TimeZone.getDefault().inDaylightTime(target.getTime())) {
                remaining += (long)TimeZone.getDefault().getDSTSavings();
            }

            // Integer division drops the partial day and +1 counts it back, so 2 days 12 hours
            // left shows 3.
            remaining /= 86400000L;
            int days = (int)Math.floor((double)remaining) + 1;
            // For example, 123 gives digits 1, 2, 3 in slots 0 to 2; 45 fills slots 1 and 2; 7
            // fills only slot 2. Unused leading slots keep old values but are not drawn.
            if (days < 10) {
                if (days == 0) {
                    this.halloweenToday = true;
                } else {
                    this.halloweenToday = false;
                }

                this.digitCount = 1;
                this.dayDigits[2] = days;
            } else if (days < 100) {
                this.digitCount = 2;
                this.dayDigits[1] = days / 10;
                this.dayDigits[2] = days % 10;
            } else {
                this.digitCount = 3;
                this.dayDigits[0] = days / 100;
                this.dayDigits[1] = days % 100 / 10;
                this.dayDigits[2] = days % 100 % 10;
            }
        }

        // Reapplied every frame so the glow follows colour changes made through setGlowColor.
        if (this.pumpkinLit || this.halloweenToday) {
            float[] color = this.countdownDigits.getColor();
            this.spriteLayer.setLayerTint(color[0], color[1], color[2], SpriteLayer.LAYER_GLOW);
        }

        // The digit brightness always follows the pumpkin pulse, but the glow layer pulses only
        // while lit or on Halloween.
        this.countdownDigits.setBrightness(this.pumpkinSprite.getPulseScale());
        if (!this.pumpkinLit && !this.halloweenToday) {
            this.spriteLayer.setPulse(0.0F);
        } else {
            this.spriteLayer.setPulse(this.pumpkinSprite.getPulseScale());
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // daytime is true for hours 7 through 18 inclusive. Clearing dayModeEnabled forces it
        // false below.
        if (hour < 19 && hour > 6) {
            this.daytime = true;
        } else {
            this.daytime = false;
        }

        if(!this.dayModeEnabled) {
            this.daytime = false;
        }

        // When daytime is false, plantsAlwaysColored and alwaysOrange decide the plants colour
        // and sprite visibility every frame, overriding setPlantsAlwaysColored and setAlwaysOrange
        // until the next update. When it is true, both are forced on.
        if (!this.daytime) {
            if(!this.plantsAlwaysColored) {
                this.plants.setColor(0.0F, 0.0F, 0.0F);
            } else {
                this.plants.setColor(1.0F, 1.0F, 1.0F);
            }

            if(!this.alwaysOrange) {
                this.pumpkinSprite.setHidden(true);
            } else {
                this.pumpkinSprite.setHidden(false);
            }
        } else {
            this.pumpkinSprite.setHidden(false);
            this.plants.setColor(1.0F, 1.0F, 1.0F);
        }

        boolean loaded = this.texturesLoaded;
        // Intro fade for the update path. It uses a 1.25 s threshold and stops at alpha ≤ 0, while
        // drawLoading uses 1.5 s and < 0. Both add to the same accumulatedTime.
        if (!loaded || this.animateIntro) {
            this.accumulatedTime = (float)(this.accumulatedTime + step);
            if (this.accumulatedTime >= 1.25F && loaded) {
                // The fade runs at 2 per second of capped step, and loading must exist by now,
                // since loadTextures and initScene run together in onSurfaceCreated.
                loading.alpha = (float)(loading.alpha - step * 2.0);
                if(loading.alpha <= 0.0F) {
                    loading.alpha = 0.0F;
                    this.animateIntro = false;
                }
            }
        }

    }


}
