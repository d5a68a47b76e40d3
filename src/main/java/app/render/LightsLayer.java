/*
 * Animates colored points that glide between random positions and draws them as GL_POINTS, one x,
 * y, r, g, b vertex per light. update advances the first activeCount lights: each light gets a new
 * random target when its life runs out, and while color cycling is on it fades toward a random
 * hue. update then uploads just those vertices with glBufferSubData. draw renders the same
 * activeCount points, so update should run before draw to supply fresh data. setColor,
 * setColorCycling and setActiveCount change the colors and count that update reads.
 */
package app.render;

import android.graphics.Color;
import android.opengl.GLES20;

import com.norlano.livewallpaper.halloweenworldii.lw.ColorDialogPreference;
import com.norlano.livewallpaper.trial.halloweenworldii.R;

import java.util.Random;

import engine.RenderContext;
import gl.GlDrawable;

public class LightsLayer
        extends GlDrawable {

    Random random;

    /**
     * This is the number of lights updated, uploaded and drawn. It starts at 5 and must not exceed
     * lightCount, which sizes every per-light array.
     */
    int activeCount;

    float[] posX;
    float[] posY;
    float[] prevX;
    float[] prevY;
    boolean colorCycling = false;

    /**
     * Shifts the spawn height range in respawn: 0 gives y in [0, 4.8), while 0.2 gives [-0.96,
     * 3.84).
     */
    float jitter;
    /**
     * Multiplied by nearPlaneHeight and sent as u_HeightOfNearPlane in draw.
     */
    float pulseAmplitude;
    float scrollOffset = 0;
    /**
     * fadeTimer counts down from fadeDuration, so their ratio runs from 1 to 0 over one color
     * fade.
     */
    float[] fadeDuration;

    float[] fadeTimer;

    /**
     * lifeRemaining counts down from lifeSpan, and their ratio drives the position blend in
     * update.
     */
    float[] lifeSpan;

    float[] lifeRemaining;
    int lightCount;

    float[][] startColors;

    float[][] targetColors;

    float[][] currentColors;

    public LightsLayer(
            RenderContext rc, int bufferId, int lightCount, boolean includeJitterFireSparks) {
        super(rc);
        this.bufferId = bufferId;

        vertexShaderRes = R.raw.e_lights_v;
        fragmentShaderRes = R.raw.e_lights_f;

        attributeNames = new String[] {"a_Position", "a_Color"};
        setAttributeSizes(new int[] {2, 3});
        uniformNames =
                new String[] {
                    "u_MVPMatrix", "u_Texture", "u_Scroll_offset", "u_HeightOfNearPlane"
                };
        uniformLocations = new int[uniformNames.length];

        this.lightCount = lightCount;
        // One vertex per light: x, y, r, g, b
        vertexData = new float[lightCount * 5];

        vertexCount = vertexData.length / 5;
        floatsPerVertex = 5;

        prevX = new float[lightCount];
        prevY = new float[lightCount];
        posX = new float[lightCount];
        posY = new float[lightCount];
        lifeSpan = new float[lightCount];
        lifeRemaining = new float[lightCount];
        fadeTimer = new float[lightCount];
        fadeDuration = new float[lightCount];

        targetColors = new float[lightCount][3];
        startColors = new float[lightCount][3];
        currentColors = new float[lightCount][3];

        for (int i = 0; i < this.lightCount; i++) {
            currentColors[i][0] = 1;
            currentColors[i][1] = 1;
            currentColors[i][2] = 1;
        }

        setBufferUsage(GLES20.GL_DYNAMIC_DRAW);

        jitter = 0;
        pulseAmplitude = 0.08f;
        if (includeJitterFireSparks) {
            jitter = 0.2f;
            pulseAmplitude = 0.1f;
        }

        random = new Random();
        activeCount = 5;

        // Respawning twice gives both prev and pos random values. After only one call prev would
        // still be 0, so the first glide would start at the origin.
        for (int n = 0; n < (lightCount); n++) {
            respawn(n);
            respawn(n);
        }

        initBuffers();
    }

    /**
     * While cycling, randomizeColors gives every active light, including newly counted ones, a
     * fresh target and timer.
     */
    public void setActiveCount(int n) {
        activeCount = n;

        if (colorCycling) {
            randomizeColors();
        }
    }

    /**
     * Every light gets the same color, divided by its smallest channel clamped up to 0.25. For
     * example, (0.5, 1, 0.8) becomes (1, 2, 1.6), while (0.1, 0.5, 1) divides by 0.25 and becomes
     * (0.4, 2, 4). While cycling is on, update overwrites these colors.
     */
    public void setColor(float r, float g, float b) {
        for (int i = 0; i < lightCount; i++) {
            float min = r;
            min = g < min ? g : min;
            min = b < min ? b : min;
            if (min <= 0.25f) {
                min = 0.25f;
            }

            currentColors[i][0] = r / min;
            currentColors[i][1] = g / min;
            currentColors[i][2] = b / min;
        }
    }

    /**
     * Enabling cycling starts a fade from each active light's current color. Disabling it leaves
     * the last blended colors in place.
     */
    public void setColorCycling(boolean enabled) {
        this.colorCycling = enabled;

        if (enabled) {
            randomizeColors();
        }
    }

    public void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void update(double delta) {
        super.update(delta);

        for (int i = 0; i < activeCount; i++) {
            if (colorCycling) {
                fadeTimer[i] -= delta;
                // A new fade of 0.4 to 1.4 time units starts from the previous target, so the
                // color continues without a jump.
                if (fadeTimer[i] < 0) {
                    fadeTimer[i] = random.nextFloat() * 1f + 0.4f;
                    fadeDuration[i] = fadeTimer[i];

                    float hue = random.nextFloat();

                    for (int j = 0; j < 3; j++) {
                        startColors[i][j] = targetColors[i][j];
                    }

                    pickColor(hue, targetColors[i]);

                }

                // alpha falls from 1 to 0, moving the color from startColors to targetColors.
                float alpha = fadeTimer[i] / fadeDuration[i];

                for (int j = 0; j < 3; j++) {
                    currentColors[i][j] =
                            startColors[i][j] * (alpha) + targetColors[i][j] * (1 - alpha);
                }
            }

            lifeRemaining[i] -= delta;
            // Respawning before the blend resets lifeRemaining to lifeSpan, so interP becomes 1
            // and the light sits at its old target, now prev, with no jump.
            if (lifeRemaining[i] < 0) {
                respawn(i);
            }
            // interP falls from 1 to 0, so the drawn position slides linearly from prev to pos,
            // reaching the midpoint halfway through the life.
            float interP = lifeRemaining[i] / lifeSpan[i];

            vertexData[i * 5 + 0] = prevX[i] * (interP) + posX[i] * (1 - interP);
            vertexData[i * 5 + 1] = prevY[i] * (interP) + posY[i] * (1 - interP);
            vertexData[i * 5 + 2] = currentColors[i][0];
            vertexData[i * 5 + 3] = currentColors[i][1];
            vertexData[i * 5 + 4] = currentColors[i][2];
        }

        // Only activeCount * 5 floats, at 4 bytes each, are uploaded, the same lights that draw
        // renders.
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, activeCount * 5);
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER, 0, (activeCount * 5) * 4, vertexBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void draw(float[] mvpMatrix) {
        beginDraw();

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform1f(uniformLocations[2], scrollOffset);
        GLES20.glUniform1f(uniformLocations[3], nearPlaneHeight * pulseAmplitude);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, activeCount);
        endDraw();
    }

    /**
     * The old target becomes the start of the next glide. The new x falls in [-4.8, 4.8) and the
     * life in [0.5, 6.0).
     */
    void respawn(int i) {
        prevX[i] = posX[i];
        prevY[i] = posY[i];
        posX[i] = (random.nextFloat() - 0.5f) * 4.8f * 2.0f;
        posY[i] = (random.nextFloat() - jitter) * 4.8f;
        lifeSpan[i] = random.nextFloat() * 5.5f + 0.5f;
        lifeRemaining[i] = lifeSpan[i];
    }

    /**
     * Splits the gradient color into 0..255 channels, sets its HSV saturation to 0.6 and rescales
     * to 0..1. It then divides by the smallest channel clamped to at least 0.25, the same
     * normalization setColor uses.
     */
    void pickColor(float hue, float[] color) {
        int color1 = ColorDialogPreference.getGradientColor(ColorDialogPreference.HUE_COLORS, hue);

        color[2] = (color1 & 255);
        color[1] = (color1 & 65280) >> 8;
        color[0] = (color1 & 16711680) >> 16;

        float[] hsv = new float[3];
        Color.RGBToHSV((int) color[0], (int) color[1], (int) color[2], hsv);
        hsv[1] = .6f;
        int color2 = Color.HSVToColor(hsv);
        color[2] = (color2 & 255) / 255f;
        color[1] = ((color2 & 65280) >> 8) / 255f;
        color[0] = ((color2 & 16711680) >> 16) / 255f;

        float min = color[0];

        min = color[1] < min ? color[1] : min;
        min = color[2] > min ? min : color[2];
        if (min <= 0.25f) {
            min = 0.25f;
        }
        for (int i = 0; i < 3; i++) {

            color[i] /= min;
        }
    }

    /**
     * Each active light starts a fresh fade from its current color, so the color does not jump.
     */
    void randomizeColors() {
        for (int i = 0; i < activeCount; i++) {
            float hue = random.nextFloat();
            for (int j = 0; j < 3; j++) {
                startColors[i][j] = currentColors[i][j];
            }

            pickColor(hue, targetColors[i]);

            fadeTimer[i] = random.nextFloat() * 1f + 0.4f;

            fadeDuration[i] = fadeTimer[i];
        }
    }
}
