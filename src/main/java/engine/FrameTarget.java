/*
 * Lets a scene draw at a lower resolution. The constructor builds the program, the quad, and empty
 * framebuffer and texture names. bind sends the following draws into the framebuffer and sizes its
 * texture. drawToScreen switches back to the window and samples that texture over the whole
 * surface. bind comes before a frame's draws and drawToScreen after them.
 */
package engine;

import android.opengl.GLES20;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import gl.GlDrawable;

/**
 * An offscreen frame (a framebuffer with a texture) and the full-screen quad that shows it.
 */
class FrameTarget extends GlDrawable {
    int frameBuffer;
    /**
     * Zero until the first bind, so that bind allocates texture storage for any nonzero size.
     */
    int frameWidth;
    int frameHeight;

    FrameTarget(RenderContext rc) {
        super(rc);
        int[] ids = new int[1];
        // The buffer name must exist before initBuffers, which uploads vertexData into bufferId.
        GLES20.glGenBuffers(1, ids, 0);
        bufferId = ids[0];
        vertexShaderRes = R.raw.e_frame_v;
        fragmentShaderRes = R.raw.e_frame_f;
        attributeNames = new String[] {"a_Position", "a_TexCoor"};
        // Two floats of position and then two of texture coordinate, so a vertex is four floats,
        // matching floatsPerVertex.
        setAttributeSizes(new int[] {2, 2});
        uniformNames = new String[] {"u_Texture"};
        uniformLocations = new int[uniformNames.length];
        // A triangle strip over the whole surface.
        vertexData = new float[] {
                -1.0f, -1.0f, 0.0f, 0.0f,
                1.0f, -1.0f, 1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 1.0f};
        vertexCount = 4;
        floatsPerVertex = 4;
        initBuffers();
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        setTexture(ids[0]);
    }

    /**
     * Makes the offscreen frame, sized width × height, the target of the following draws.
     */
    void bind(int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        if (width != frameWidth || height != frameHeight) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // A null pixel pointer allocates the storage without filling it; the draws that follow
            // fill it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0,
                    GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Scaled sizes such as 461×1024 are not powers of two, and OpenGL ES 2.0 samples those
            // only with edge clamping and no mipmaps.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture, 0);
            frameWidth = width;
            frameHeight = height;
        }
    }

    /**
     * Draws the offscreen frame over the whole surface of width × height.
     */
    void drawToScreen(int width, int height) {
        // Framebuffer 0 is the window surface, and the viewport goes back to its full size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDisable(GLES20.GL_BLEND);
        beginDraw();
        GLES20.glUniform1i(uniformLocations[0], 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        endDraw();
    }
}
