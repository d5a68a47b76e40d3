/*
 * Draws a textured quad whose opacity comes from the public alpha field, and lets the caller size
 * it to the screen's shape. The constructor uploads a unit quad and, if the display metrics can be
 * read, stores the screen diagonal in inches. Any failure there leaves screenDiagonal at 0. resize
 * rewrites the quad corners in place and re-uploads the buffer, while draw sends alpha and the MVP
 * matrix before drawing two triangles.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import engine.RenderContext;
import gl.GlDrawable;

public class LoadingLayer extends GlDrawable {
    double screenDiagonal = 0;
    public float alpha;

    public LoadingLayer(RenderContext rc, int bufferId) {
        super(rc);
        this.bufferId = bufferId;
        vertexShaderRes = R.raw.e_loading_vert;
        fragmentShaderRes = R.raw.e_loading_frag;
        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});
        uniformNames = new String[]{"u_MVPMatrix", "u_Texture", "u_Alpha"};
        uniformLocations = new int[uniformNames.length];
        // Two triangles cover -1..1 in x and y, with v equal to 0 where y is 1. Every position
        // coordinate is ±1, which resize relies on to keep its sign.
        vertexData = new float[]{
                1.0f, -1.0f, 1.0f, 1.0f,
                -1.0f, -1.0f, 0.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 0.0f,
                1.0f, 1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f, 1.0f,
                -1.0f, 1.0f, 0.0f, 0.0f};
        vertexCount = 6;
        floatsPerVertex = 4;
        initBuffers();
        alpha = 1;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            int wP = dm.widthPixels;
            int hP = dm.heightPixels;
            int density = dm.densityDpi;
            // Pixels divided by dots per inch give inches.
            double screenWidth = (double) wP / density;
            double screenHeight = (double) hP / density;
            try {
                screenDiagonal = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    public void draw(float[] mvpMatrix) {
        beginDraw();
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform1f(uniformLocations[2], alpha);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        endDraw();
    }

    public void resize(int width, int height, float standardScreenDiagonal) {
        float ratio = ((float) height) / width;

        double sr = Math.sqrt((float) height * height + (float) width * width);

        // Tall screens get a slightly larger quad.
        float base = 3.5f * (ratio > 1.66f ? ((1 + (ratio - 1.66f) / 0.44f * 0.2f)) : 1);
        base /= (standardScreenDiagonal * height * 2.5f / (float) sr);
        base /= 2;

        for (int v = 0; v < 6; v++) {
            // signum keeps each corner on its side, so repeated resize calls work on already
            // scaled data as long as base stays positive. Each y is twice its x.
            vertexData[4 * v] = Math.signum(vertexData[4 * v]) * base;
            vertexData[1 + 4 * v] = Math.signum(vertexData[1 + 4 * v]) * base *  2.0f;
        }

        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        // glBufferData replaces the buffer contents with the new corners.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                vertexData.length * 4, vertexBuffer, bufferUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
