package app.render;

import android.opengl.GLES20;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import engine.RenderContext;
import gl.GlDrawable;

/**
 * Four tinted quads in one buffer: the glow behind the countdown, the moon, the sky and the fence.
 * Each layer has its own tint and scroll offset; the glow also follows the pumpkin's pulse.
 */
public class SpriteLayer extends GlDrawable {

	public static int LAYER_GLOW = 0;
	public static int LAYER_MOON = 1;
	public static int LAYER_SKY = 2;
	public static int LAYER_FENCE = 3;

	float[][] tints;
	float[] scrollOffsets;
	float pulse;
	int[] vertexStarts;
	int[] vertexCounts;

	public SpriteLayer(RenderContext context, int bufferId) {

		super(context);
		this.bufferId = bufferId;

		vertexShaderRes = R.raw.e_quad_v;
		fragmentShaderRes = R.raw.e_sprite_f;
		attributeNames = new String[] { "a_Position", "a_TexCoor" };
		setAttributeSizes(new int[] { 2, 2 });
		uniformNames = new String[] { "u_MVPMatrix", "u_Texture", "u_Color", "u_Alpha", "u_Scroll_offset" };
		uniformLocations = new int[uniformNames.length];

		// One quad per layer, x, y, u, v, in the order glow, moon, sky, fence.
		vertexData = new float[] {
				// glow around the countdown digits
				1.2f, 0.9f, 0.25f, 0.875f,   1.2f, 3.0f, 0.25f, 0.75f,   -1.2f, 3.0f, 0.125f, 0.75f,
				-1.2f, 0.9f, 0.125f, 0.875f,  1.2f, 0.9f, 0.25f, 0.875f,  -1.2f, 3.0f, 0.125f, 0.75f,
				// moon
				2.0f, 3.4f, 0.5f, 0.125f,    2.0f, 4.8f, 0.5f, 0.0f,     0.6f, 4.8f, 0.375f, 0.0f,
				0.6f, 3.4f, 0.375f, 0.125f,   2.0f, 3.4f, 0.5f, 0.125f,   0.6f, 4.8f, 0.375f, 0.0f,
				// sky
				6.0f, -3.0f, 0.125f, 0.125f,  6.0f, 7.0f, 0.125f, 0.0f,   -6.0f, 7.0f, 0.0f, 0.0f,
				-6.0f, -3.0f, 0.0f, 0.125f,   6.0f, -3.0f, 0.125f, 0.125f, -6.0f, 7.0f, 0.0f, 0.0f,
				// fence
				10.8f, -0.2f, 0.75f, 0.625f,  10.8f, 0.8f, 0.75f, 0.5f,   -10.8f, 0.8f, 0.625f, 0.5f,
				-10.8f, -0.2f, 0.625f, 0.625f, 10.8f, -0.2f, 0.75f, 0.625f, -10.8f, 0.8f, 0.625f, 0.5f };

		vertexCount = vertexData.length / 4;
		floatsPerVertex = 4;

		tints = new float[4][];
		vertexStarts = new int[4];
		vertexCounts = new int[4];
		for ( int i = 0; i < 4; i++ )
		{
			tints[i] = new float[] { 1.0f, 1.0f, 1.0f };
			vertexStarts[i] = i * 6;
			vertexCounts[i] = 6;
		}
		scrollOffsets = new float[4];

		initBuffers();
	}

	public void setLayerTint( float r , float g , float b , int layer )
	{
		tints[layer][0] = r;
		tints[layer][1] = g;
		tints[layer][2] = b;
	}

	/**
	 * The layer's scroll offset, in scene units.
	 */
	public void setLayerScrollOffset( int layer , float scrollOffset )
	{
		scrollOffsets[layer] = scrollOffset;
	}

	/**
	 * The pumpkin's pulse (1.3 to 2.3 while lit, 0 when not): it brightens the glow, and 0 hides it.
	 */
	public void setPulse( float pulse )
	{
		this.pulse = pulse;
	}

	public void drawLayer( float[] mvpMatrix , int layer )
	{
		beginDraw();

		float scale = 1.0f;
		float alpha = 1.0f;
		if ( layer == LAYER_GLOW )
		{
			scale = pulse;
			alpha = Math.min( pulse , 1.0f );
		}

		GLES20.glUniformMatrix4fv( uniformLocations[0] , 1 , false , mvpMatrix , 0 );
		GLES20.glUniform1i( uniformLocations[1] , 0 );
		GLES20.glUniform3f( uniformLocations[2] , tints[layer][0] * scale , tints[layer][1] * scale , tints[layer][2] * scale );
		GLES20.glUniform1f( uniformLocations[3] , alpha );
		GLES20.glUniform1f( uniformLocations[4] , scrollOffsets[layer] );

		GLES20.glDrawArrays( GLES20.GL_TRIANGLES , vertexStarts[layer] , vertexCounts[layer] );

		endDraw();
	}
}
