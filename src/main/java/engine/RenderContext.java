package engine;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import core.RenderConfig;

/**
 * The base of a scene drawn on a GL surface: its size, the render resolution it draws at, and the
 * order of the calls the engine makes (onSurfaceCreated, onResize, then advance each frame).
 */
public abstract class RenderContext {

    public static class RenderState {
        /** The matrix the loading layer draws with: x in ±1, y in ±2·height/width. */
        public float[] loadingMatrix = new float[16];
    }

    protected final RenderConfig config;
    protected final RenderState renderState = new RenderState();
    protected int[] bufferIds = new int[0];
    protected int[] textureIds = new int[0];

    private int width;
    private int height;
    /** Longest side in pixels the scene is drawn at; 0 draws at the surface size. */
    private int renderResolution;
    private boolean surfaceReady;
    private FrameTarget frameTarget;

    public RenderContext(RenderConfig config) {
        this.config = config;
        Matrix.setIdentityM(renderState.loadingMatrix, 0);
    }

    public Context getContext() {
        return config.context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getScreenScale() {
        return config.screenScale;
    }

    public void setRenderResolution(int renderResolution) {
        this.renderResolution = renderResolution;
    }

    /**
     * A surface size scaled down to the render resolution. For example, with 1024 a 1080×2400
     * surface is drawn at 461×1024. Sizes already within it stay as they are.
     */
    public int scaleSize(int size) {
        int longest = Math.max(width, height);
        if (renderResolution <= 0 || longest <= renderResolution) {
            return size;
        }
        return Math.round(size * (float) renderResolution / longest);
    }

    /**
     * A new surface means a new GL context: the offscreen frame is made again when needed.
     */
    public void setSurfaceReady(boolean ready) {
        surfaceReady = ready;
        frameTarget = null;
    }

    protected void setBlendFunc(int sfactor, int dfactor) {
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    /**
     * When the render resolution is below the surface size, the frame is drawn offscreen at the
     * scaled size. Returns whether it is.
     */
    protected boolean beginFrame() {
        int w = scaleSize(width);
        int h = scaleSize(height);
        if (w == width && h == height) {
            return false;
        }
        if (frameTarget == null) {
            frameTarget = new FrameTarget(this);
        }
        frameTarget.bind(w, h);
        return true;
    }

    /**
     * Stretches an offscreen frame over the whole surface.
     */
    protected void endFrame(boolean offscreen) {
        if (offscreen) {
            frameTarget.drawToScreen(width, height);
        }
    }

    /**
     * Returns whether the surface is ready to draw on.
     */
    public boolean advance(double delta) {
        return surfaceReady;
    }

    public void update(double delta) {
    }

    public void drawScene() {
    }

    public void onResize() {
        float extent = 2.0f * height / Math.max(width, 1);
        Matrix.orthoM(renderState.loadingMatrix, 0, -1.0f, 1.0f, -extent, extent, -1.0f, 1.0f);
    }

    public abstract void onSurfaceCreated();

    public abstract void loadTextures();

    protected abstract void setupLoading();

    protected abstract void computeNearPlaneHeight();
}
