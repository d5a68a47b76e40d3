/*
 * Wraps the GL work each drawn object repeats: it compiles two shaders from raw resources and
 * links them, finds the named attributes and uniforms, copies the vertices into a GL buffer, and
 * sets up and clears the attribute pointers around a draw. The state lives in protected fields
 * that subclasses fill before initBuffers reads them. Compile and link errors are logged, not
 * thrown.
 */
package gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import engine.RenderContext;

/**
 * One GL program and one vertex buffer. A subclass names its shaders, attributes, uniforms and
 * vertex data in its constructor, then calls initBuffers; each draw sits between beginDraw and
 * endDraw.
 */
public class GlDrawable {
    protected Context context;
    protected RenderContext renderContext;

    /** The GL buffer name the vertex data goes to. */
    protected int bufferId;
    protected int vertexShaderRes;
    protected int fragmentShaderRes;
    protected String[] attributeNames;
    protected String[] uniformNames;
    /**
     * Holds one entry per attribute name, in the order the attributes sit in a vertex. The sizes
     * must sum to floatsPerVertex, because offsets are summed from these sizes while the stride
     * comes from floatsPerVertex.
     */
    protected int[] attributeSizes;
    protected int[] attributeLocations;
    /**
     * Not allocated here: the subclass creates it with one slot per uniform name before
     * initBuffers fills it, unlike attributeLocations.
     */
    protected int[] uniformLocations;

    protected float[] vertexData;
    protected int vertexCount;
    protected int floatsPerVertex;
    protected FloatBuffer vertexBuffer;
    /**
     * Only initBuffers reads this, so setBufferUsage takes effect only when called before it.
     */
    protected int bufferUsage = GLES20.GL_STATIC_DRAW;

    /** Seconds summed by update. */
    protected double time;
    /** Height of the near plane in pixels (see HalloweenScene.computeNearPlaneHeight). */
    protected float nearPlaneHeight;

    protected int program;
    /** Bound to unit 0 by beginDraw when not 0. */
    protected int texture;

    public GlDrawable(RenderContext renderContext) {
        this.renderContext = renderContext;
        this.context = renderContext.getContext();
    }

    public void setAttributeSizes(int[] sizes) {
        attributeSizes = sizes;
    }

    public void setBufferUsage(int usage) {
        bufferUsage = usage;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public void setNearPlaneHeight(float nearPlaneHeight) {
        this.nearPlaneHeight = nearPlaneHeight;
    }

    public void update(double delta) {
        time += delta;
    }

    /**
     * Builds the program, looks up the attribute and uniform locations by name and uploads
     * vertexData to bufferId.
     */
    protected void initBuffers() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderRes));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderRes));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            // The error is only logged; the program name is kept and later draws go on using it.
            Log.e("GlDrawable", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }

        attributeLocations = new int[attributeNames.length];
        for (int i = 0; i < attributeNames.length; i++) {
            attributeLocations[i] = GLES20.glGetAttribLocation(program, attributeNames[i]);
        }
        for (int i = 0; i < uniformNames.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(program, uniformNames[i]);
        }

        // GL reads the vertices from native memory, so the buffer is direct and in the platform's
        // byte order, at four bytes per float.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // flip sets position 0 and the limit to the end of the data, so glBufferData reads from
        // the first float.
        vertexBuffer.put(vertexData).flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, vertexBuffer, bufferUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Returns the shader name even when compiling failed, after logging the info log; linking such
     * a program then fails and is logged as well.
     */
    int loadShader(int type, int rawRes) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, readRaw(rawRes));
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlDrawable", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    String readRaw(int rawRes) {
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // The IOException is rethrown unchecked with the resource id, so the initBuffers call
            // and the constructor making it fail.
            throw new IllegalStateException("cannot read shader " + rawRes, e);
        }
    }

    /**
     * Uses the program, binds the texture (when set) and the buffer, and points each attribute at
     * its part of a vertex.
     */
    protected void beginDraw() {
        GLES20.glUseProgram(program);
        if (texture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
        int offset = 0;
        for (int i = 0; i < attributeLocations.length; i++) {
            GLES20.glEnableVertexAttribArray(attributeLocations[i]);
            // Worked example: sizes {2, 2} with floatsPerVertex 4 give a 16-byte stride, with the
            // first attribute at byte 0 and the second at byte 8.
            GLES20.glVertexAttribPointer(attributeLocations[i], attributeSizes[i], GLES20.GL_FLOAT, false,
                    floatsPerVertex * 4, offset * 4);
            offset += attributeSizes[i];
        }
    }

    protected void endDraw() {
        for (int location : attributeLocations) {
            // Each array beginDraw enabled is disabled again, because enabled arrays stay enabled
            // for the next drawable's draw.
            GLES20.glDisableVertexAttribArray(location);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
