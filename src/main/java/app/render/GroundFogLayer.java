/*
 * Draws four horizontal bands of ground fog as textured strips, each band picked by a slot from 0
 * to 3. The constructor turns a table of four quads into one vertex array in which each quad is
 * copied five times side by side. It then records each slot's first vertex and vertex count. draw
 * sends the slot's speed and scroll offset, along with the shared color and time, and draws only
 * that slot's range.
 */
package app.render;

import android.opengl.GLES20;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import engine.RenderContext;
import gl.GlDrawable;

public class GroundFogLayer
        extends GlDrawable {

    /**
     * These are slot indices into firstVertices, vertexCounts, layerSpeeds and scrollOffsets, and
     * draw expects one of these four values.
     */
    public static int SLOT_A = 0;
    public static int SLOT_B = 1;
    public static int SLOT_C = 2;
    public static int SLOT_D = 3;

    float[] color;
    int[] firstVertices;
    float[] layerSpeeds;
    float[] scrollOffsets;

    int[] vertexCounts;

    public GroundFogLayer(RenderContext rc, int bufferId) {
        super(rc);
        this.bufferId = bufferId;
        vertexShaderRes = R.raw.e_ground_fog_v;
        fragmentShaderRes = R.raw.e_ground_fog_f;
        attributeNames = new String[] {"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[] {2, 2});
        uniformNames =
                new String[] {
                    "u_MVPMatrix",
                    "u_Texture",
                    "u_Color",
                    "u_Time",
                    "u_Speed",
                    "u_Threshold",
                    "u_Scroll_offset"
                };
        uniformLocations = new int[uniformNames.length];
        // The table holds four quads of six vertices each, two triangles per quad, at four floats
        // per vertex (x, y, u, v), so 24 floats make one band spanning x from -2.635 to 2.635.
        float[] temp =
                new float[] {
                    2.635F, -1.68873F, 0.232375F, 0.677734F, 2.635F, -0.48873F, 0.232375F, 0.561523F,
                    -2.635F, -0.48873F, 0.002F, 0.561523F, -2.635F, -1.68873F, 0.002F, 0.677734F,
                    2.635F, -1.68873F, 0.232375F, 0.677734F, -2.635F, -0.48873F, 0.002F, 0.561523F,
                    2.635F, -0.689407F, 0.232375F, 0.677734F, 2.635F, 0.0105930045F, 0.232375F,
                    0.561523F,
                    -2.635F, 0.0105930045F, 0.002F, 0.561523F, -2.635F, -0.689407F, 0.002F, 0.677734F,
                    2.635F, -0.689407F, 0.232375F, 0.677734F, -2.635F, 0.0105930045F, 0.002F, 0.561523F,
                    2.635F, -0.013959F, 0.232375F, 0.677734F, 2.635F, 0.386041F, 0.232375F,
                    0.561523F,
                    -2.635F, 0.386041F, 0.002F, 0.561523F, -2.635F, -0.013959F, 0.002F, 0.677734F,
                    2.635F, -0.013959F, 0.232375F, 0.677734F, -2.635F, 0.386041F, 0.002F, 0.561523F,
                    2.635F, 0.386533F, 0.232375F, 0.677734F, 2.635F, 0.686533F, 0.232375F,
                    0.561523F,
                    -2.635F, 0.686533F, 0.002F, 0.561523F, -2.635F, 0.386533F, 0.002F, 0.677734F,
                    2.635F, 0.386533F, 0.232375F, 0.677734F, -2.635F, 0.686533F, 0.002F, 0.561523F
                };
        // Four bands times five copies times 24 floats gives 480 floats.
        vertexData = new float[4 * 5 * 24];
        int i = 0;
        float[] speed = new float[] {0.05F, 0.1F, 0.15F, 0.25F, 0.45F};
        // Each of the 4 layers is repeated 5 times, shifted horizontally by the strip width.
        while (i < 4) {
            int j = 0;
            while (j < 5) {
                int k = 0;
                while (k < 24) {
                    vertexData[(i * 24 * 5) + (j * 24) + k] = temp[k + (24 * i)];
                    float[] vertices = vertexData;
                    int index = (i * 24 * 5) + (j * 24) + k;
                    float f;
                    // Only x, the first of every four floats, is shifted. For copy j the offset is
                    // (j - 2) * 5.27, twice the half-width 2.635, so copies 0 to 4 move by -10.54,
                    // -5.27, 0, 5.27 and 10.54 and tile edge to edge.
                    if (k % 4 == 0) {
                        f = ((j - 2) * 5.27F) + temp[k + (i * 24)];
                    } else {
                        f = vertices[(i * 24 * 5) + (j * 24) + k];
                    }
                    vertices[index] = f;
                    k++;
                }
                j++;
            }
            i++;
        }
        vertexCounts = new int[4];
        firstVertices = new int[4];
        color = new float[3];
        // The value at the drawn slot's index is sent as u_Speed.
        layerSpeeds = new float[] {0.3F, 0.1F, 0.05F, 0.025F, 0.1F};
        for (i = 0; i < 4; i++) {
            // This default tint does not get the 1.5 scale that setColor applies.
            color[0] = 2.6F;
            color[1] = 1.8F;
            color[2] = 1.0F;
        }
        // Each slot covers one band's five copies, 5 * 6 = 30 vertices, starting at 30 times the
        // slot number.
        firstVertices[SLOT_A] = 0;
        vertexCounts[SLOT_A] = 30;
        firstVertices[SLOT_B] = 30;
        vertexCounts[SLOT_B] = 30;
        firstVertices[SLOT_C] = 60;
        vertexCounts[SLOT_C] = 30;
        firstVertices[SLOT_D] = 90;
        vertexCounts[SLOT_D] = 30;
        // 480 floats / 4 per vertex gives 120 vertices, the sum of the four slot ranges.
        vertexCount = vertexData.length / 4;
        floatsPerVertex = 4;
        scrollOffsets = new float[4];
        initBuffers();
    }

    /**
     * Draws one band. A slot outside 0 to 3 throws ArrayIndexOutOfBoundsException on the per-slot
     * arrays, and uniformLocations is indexed by position in uniformNames, so the two must stay in
     * the same order.
     */
    public void draw(float[] mvpMatrix, int slot) {
        beginDraw();

        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glUniform3f(uniformLocations[2], color[0], color[1], color[2]);
        GLES20.glUniform1f(uniformLocations[3], (float) time);
        GLES20.glUniform1f(uniformLocations[4], layerSpeeds[slot]);
        // u_Threshold gets the same 5.27 that spaces the copies in the constructor.
        GLES20.glUniform1f(uniformLocations[5], 5.27F);
        GLES20.glUniform1f(uniformLocations[6], scrollOffsets[slot]);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firstVertices[slot], vertexCounts[slot]);
        endDraw();
    }

    /**
     * The tint is stored scaled by 1.5, so setColor(1, 1, 1) sends 1.5 in each channel of u_Color
     * on the next draw.
     */
    public void setColor(float r, float g, float b) {
        color[0] = 1.5f * r;
        color[1] = 1.5f * g;
        color[2] = 1.5f * b;
    }

    /**
     * The value is kept per slot and sent as u_Scroll_offset only when that slot is drawn.
     */
    public void setScrollOffset(int slot, float scrollOffset) {
        scrollOffsets[slot] = scrollOffset;
    }
}
