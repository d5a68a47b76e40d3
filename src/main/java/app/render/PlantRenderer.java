/*
 * Draws one of nine textured plant quads with OpenGL ES 2.0, each placed and deformed by its own
 * parameters. The constructor fills interleaved vertex data plus nine-entry tables for vertex
 * ranges, offsets and four deformation values, all indexed by plant type. It then uploads the
 * vertex data with initBuffers. Each draw call sends the matrix, color, inherited time, scroll
 * offset, that type's offset and its packed deformation values, then draws that type's six
 * vertices. Color and scroll offset persist between draws until their setters change them.
 */
package app.render;

import android.opengl.GLES20;
import com.norlano.livewallpaper.trial.halloweenworldii.R;
import engine.RenderContext;
import gl.GlDrawable;

public class PlantRenderer extends GlDrawable {

	/**
	 * Type ids index every per-type array below, so the valid range is 0..8.
	 */
	public static int PLANT_TYPE_0 = 0, PLANT_TYPE_1 = 1, PLANT_TYPE_2 = 2,
			PLANT_TYPE_3 = 3, PLANT_TYPE_4 = 4, PLANT_TYPE_5 = 5,
			PLANT_TYPE_6 = 6, PLANT_TYPE_7 = 7, PLANT_TYPE_8 = 8;

	/**
	 * Sent to the shader unchanged on each draw with no brightness factor. Defaults to white.
	 */
	float[] color;
	float scrollOffset;

	/**
	 * Vertex range of each plant type in the shared buffer.
	 */
	int[] counts, firsts;
	/**
	 * Per-type placement and deformation tables, all indexed by the PLANT_TYPE ids.
	 */
	float[] offsetsX, offsetsY, deformWeight, deformDecay, deformFrequency,
			deformPhase;

	public PlantRenderer(RenderContext rctx, int bufferId) {
		super(rctx);
		this.bufferId = bufferId;

		vertexShaderRes = R.raw.e_plant_v;
		fragmentShaderRes = R.raw.e_plant_f;

		attributeNames = new String[] { "a_Position", "a_TexCoor" };
		setAttributeSizes(new int[] { 2, 2 });

		// u_Deformation receives the four deform values for a type as one vec4.
		uniformNames = new String[] { "u_MVPMatrix", "u_Texture", "u_Color",
				"u_Time", "u_Scroll_offset", "u_Offset", "u_Deformation" };
		uniformLocations = new int[uniformNames.length];

		scrollOffset = 0;

		// Each vertex is x,y then u,v, and each type's quad is six vertices forming two triangles.
		// The last two blocks are identical, so types 7 and 8 differ only in offset and
		// deformation values.
		vertexData = new float[] { 0.800000f, -0.009280f, 0.625977f, 0.246094f,
				0.800000f, 1.050720f, 0.625977f, 0.136719f, -0.79999995f,
				1.050720f, 0.463867f, 0.136719f, -0.79999995f, -0.009280f,
				0.463867f, 0.246094f, 0.800000f, -0.009280f, 0.625977f,
				0.246094f, -0.79999995f, 1.050720f, 0.463867f, 0.136719f,
				0.8000001f, -0.024375f, 0.793945f, 0.245117f, 0.8000001f,
				1.065625f, 0.793945f, 0.135742f, -0.800000f, 1.065625f,
				0.631836f, 0.135742f, -0.800000f, -0.024375f, 0.631836f,
				0.245117f, 0.8000001f, -0.024375f, 0.793945f, 0.245117f,
				-0.800000f, 1.065625f, 0.631836f, 0.135742f, 0.6950002f,
				-0.000000f, 0.708008f, 0.127930f, 0.6950002f, 1.240000f,
				0.708008f, 0.000977f, -0.69499993f, 1.240000f, 0.564453f,
				0.000977f, -0.69499993f, -0.000000f, 0.564453f, 0.127930f,
				0.6950002f, -0.000000f, 0.708008f, 0.127930f, -0.69499993f,
				1.240000f, 0.564453f, 0.000977f, -0.50411916f, -0.009280f,
				0.562500f, 0.128906f, -0.50411916f, 1.210720f, 0.562500f,
				0.000000f, -1.734119f, 1.210720f, 0.433594f, 0.000000f,
				-1.734119f, -0.009280f, 0.433594f, 0.128906f, -0.50411916f,
				-0.009280f, 0.562500f, 0.128906f, -1.734119f, 1.210720f,
				0.433594f, 0.000000f, 0.3849995f, -0.009280f, 0.788086f,
				0.126953f, 0.3849995f, 1.080720f, 0.788086f, 0.025391f,
				-0.3849995f, 1.080720f, 0.715820f, 0.025391f, -0.3849995f,
				-0.009280f, 0.715820f, 0.126953f, 0.3849995f, -0.009280f,
				0.788086f, 0.126953f, -0.3849995f, 1.080720f, 0.715820f,
				0.025391f, 0.370000f, -0.009280f, 0.847656f, 0.979492f,
				0.370000f, 1.070720f, 0.847656f, 0.878906f, -0.36999995f,
				1.070720f, 0.778320f, 0.878906f, -0.36999995f, -0.009280f,
				0.778320f, 0.979492f, 0.370000f, -0.009280f, 0.847656f,
				0.979492f, -0.36999995f, 1.070720f, 0.778320f, 0.878906f,
				0.8000002f, -0.009280f, 0.625977f, 0.246094f, 0.8000002f,
				1.050720f, 0.625977f, 0.136719f, -0.79999995f, 1.050720f,
				0.463867f, 0.136719f, -0.79999995f, -0.009280f, 0.463867f,
				0.246094f, 0.8000002f, -0.009280f, 0.625977f, 0.246094f,
				-0.79999995f, 1.050720f, 0.463867f, 0.136719f, 0.61500025f,
				-0.009280f, 0.562500f, 0.128906f, 0.61500025f, 1.210720f,
				0.562500f, 0.000000f, -0.6149998f, 1.210720f, 0.433594f,
				0.000000f, -0.6149998f, -0.009280f, 0.433594f, 0.128906f,
				0.61500025f, -0.009280f, 0.562500f, 0.128906f, -0.6149998f,
				1.210720f, 0.433594f, 0.000000f, 0.61500025f, -0.009280f,
				0.562500f, 0.128906f, 0.61500025f, 1.210720f, 0.562500f,
				0.000000f, -0.6149998f, 1.210720f, 0.433594f, 0.000000f,
				-0.6149998f, -0.009280f, 0.433594f, 0.128906f, 0.61500025f,
				-0.009280f, 0.562500f, 0.128906f, -0.6149998f, 1.210720f,
				0.433594f, 0.000000f };

		// Derived from the array length, giving six vertices for each of the nine types.
		vertexCount = vertexData.length / 4;
		floatsPerVertex = 4;

		color = new float[3];
		color[0] = 1.0f;
		color[1] = 1.0f;
		color[2] = 1.0f;

		counts = new int[9];
		firsts = new int[9];
		offsetsX = new float[9];
		offsetsY = new float[9];
		deformWeight = new float[9];
		deformDecay = new float[9];
		deformFrequency = new float[9];
		deformPhase = new float[9];

		// Each type starts at 6 * type, matching the block order in vertexData.
		firsts[PLANT_TYPE_0] = 0;
		counts[PLANT_TYPE_0] = 6;
		firsts[PLANT_TYPE_1] = 6;
		counts[PLANT_TYPE_1] = 6;
		firsts[PLANT_TYPE_2] = 12;
		counts[PLANT_TYPE_2] = 6;
		firsts[PLANT_TYPE_3] = 18;
		counts[PLANT_TYPE_3] = 6;
		firsts[PLANT_TYPE_4] = 24;
		counts[PLANT_TYPE_4] = 6;
		firsts[PLANT_TYPE_5] = 30;
		counts[PLANT_TYPE_5] = 6;
		firsts[PLANT_TYPE_6] = 36;
		counts[PLANT_TYPE_6] = 6;
		firsts[PLANT_TYPE_7] = 42;
		counts[PLANT_TYPE_7] = 6;
		firsts[PLANT_TYPE_8] = 48;
		counts[PLANT_TYPE_8] = 6;

		// The offsetsX values spread the types from about -4.56 to 4.86. offsetsY is 0 for every
		// type, so vertical placement comes only from the vertex y values, whose bottoms sit near
		// 0.
		offsetsX[PLANT_TYPE_0] = 0.82930595f;
		offsetsY[PLANT_TYPE_0] = 0;
		// Weight, decay, frequency and phase are later packed into one vec4 in that order.
		deformWeight[PLANT_TYPE_0] = 0.15f;
		deformDecay[PLANT_TYPE_0] = 0.09f;
		deformFrequency[PLANT_TYPE_0] = 2.5f;
		deformPhase[PLANT_TYPE_0] = 1.00f;
		offsetsX[PLANT_TYPE_1] = -0.75562304f;
		offsetsY[PLANT_TYPE_1] = 0;
		deformWeight[PLANT_TYPE_1] = 0.1f;
		deformDecay[PLANT_TYPE_1] = 0.09f;
		deformFrequency[PLANT_TYPE_1] = 2.5f;
		deformPhase[PLANT_TYPE_1] = 2.31f;
		offsetsX[PLANT_TYPE_2] = -3.2784271f;
		offsetsY[PLANT_TYPE_2] = 0;
		deformWeight[PLANT_TYPE_2] = 0.1f;
		deformDecay[PLANT_TYPE_2] = 0.09f;
		deformFrequency[PLANT_TYPE_2] = 2.0f;
		deformPhase[PLANT_TYPE_2] = 1.53f;
		offsetsX[PLANT_TYPE_3] = 2.853238f;

		offsetsY[PLANT_TYPE_3] = 0;
		deformWeight[PLANT_TYPE_3] = 0.08f;
		// Types 3 to 6 use a lower decay of 0.02 than types 0 to 2 (0.09) and 7 to 8 (0.03).
		deformDecay[PLANT_TYPE_3] = 0.02f;
		deformFrequency[PLANT_TYPE_3] = 2.3f;
		deformPhase[PLANT_TYPE_3] = 3.53f;
		offsetsX[PLANT_TYPE_4] = -1.4254545f;
		offsetsY[PLANT_TYPE_4] = 0;
		deformWeight[PLANT_TYPE_4] = 0.12f;
		deformDecay[PLANT_TYPE_4] = 0.02f;
		deformFrequency[PLANT_TYPE_4] = 2.3f;
		deformPhase[PLANT_TYPE_4] = 1.37f;
		offsetsX[PLANT_TYPE_5] = 1.231774f;
		offsetsY[PLANT_TYPE_5] = 0;
		deformWeight[PLANT_TYPE_5] = 0.15f;
		deformDecay[PLANT_TYPE_5] = 0.02f;
		deformFrequency[PLANT_TYPE_5] = 2.62f;
		deformPhase[PLANT_TYPE_5] = 1.87f;
		offsetsX[PLANT_TYPE_6] = 3.536581f;
		offsetsY[PLANT_TYPE_6] = 0;
		deformWeight[PLANT_TYPE_6] = 0.15f;
		deformDecay[PLANT_TYPE_6] = 0.02f;
		deformFrequency[PLANT_TYPE_6] = 2.49f;
		deformPhase[PLANT_TYPE_6] = 0.287f;
		offsetsX[PLANT_TYPE_7] = 4.8631277f;
		offsetsY[PLANT_TYPE_7] = 0;
		deformWeight[PLANT_TYPE_7] = 0.15f;
		deformDecay[PLANT_TYPE_7] = 0.03f;
		deformFrequency[PLANT_TYPE_7] = 2.21f;
		deformPhase[PLANT_TYPE_7] = 1.23f;
		offsetsX[PLANT_TYPE_8] = -4.5557632f;
		offsetsY[PLANT_TYPE_8] = 0;
		deformWeight[PLANT_TYPE_8] = 0.15f;
		deformDecay[PLANT_TYPE_8] = 0.03f;
		deformFrequency[PLANT_TYPE_8] = 2.61f;
		deformPhase[PLANT_TYPE_8] = 3.23f;

		// Runs after vertexData, vertexCount and floatsPerVertex are set, because the buffer
		// upload uses them.
		initBuffers();
	}

	/**
	 * type must be 0..8; any other value throws ArrayIndexOutOfBoundsException from the per-type
	 * tables. All uniforms are re-sent on each call, so nothing from a previous type carries over.
	 */
	public void draw(float[] modelViewProjectionMatrix, int type) {
		beginDraw();

		GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false,
				modelViewProjectionMatrix, 0);
		GLES20.glUniform1i(uniformLocations[1], 0);
		GLES20.glUniform3f(uniformLocations[2], color[0], color[1], color[2]);

		// time is a field inherited from GlDrawable; it is cast to float for the uniform.
		GLES20.glUniform1f(uniformLocations[3], (float)time);
		GLES20.glUniform1f(uniformLocations[4], scrollOffset);
		GLES20.glUniform2f(uniformLocations[5], offsetsX[type],
				offsetsY[type]);
		// Component order (weight, decay, frequency, phase) must match how the shader reads
		// u_Deformation.
		GLES20.glUniform4f(uniformLocations[6], deformWeight[type],
				deformDecay[type], deformFrequency[type], deformPhase[type]);

		// Draws only this type's six vertices from the shared buffer.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firsts[type], counts[type]);

		endDraw();
	}

	/**
	 * Takes effect on the next draw, for every type.
	 */
	public void setColor(float r, float g, float b) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
	}

	/**
	 * Stored and sent as u_Scroll_offset on each later draw.
	 */
	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

}
