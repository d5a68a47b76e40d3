/*
 * Draws one of seven textured quads that share a single vertex buffer, sending each part's offset,
 * deformation, speed and color to the shader as uniforms. The constructor lays out 42 vertices as
 * seven six-vertex ranges. It then gives parts 3 to 5 the offsets, deformation and speed of parts
 * 0 to 2, so each of those parts is paired with a glow part in the same place. update turns the
 * inherited time into a pulse factor that scales the glow colors, setTint sets the glow base
 * colors, and setHidden blanks parts 0 to 2.
 */
package app.render;

import android.opengl.GLES20;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import engine.RenderContext;
import gl.GlDrawable;

public class PumpkinLightSprite extends GlDrawable {

	public static int PART_0 = 0;
	public static int PART_1 = 1;
	public static int PART_2 = 2;
	public static int PART_3 = 3;
	public static int PART_4 = 4;
	public static int PART_5 = 5;
	public static int PART_6 = 6;

	/**
	 * Per-part RGB before pulsing; update scales only rows 3 to 5, while setHidden sets rows 0 to
	 * 2 directly.
	 */
	float[][] baseColor;
	/**
	 * RGB actually sent to u_Color; rows 3 to 5 start at zero and are only filled by the first
	 * update, so glow parts draw black before that.
	 */
	float[][] drawColor;
	int[] vertexStarts;
	int[] vertexCounts;
	float[] offsetX;
	float[] offsetY;
	float[] deformX;
	float[] deformY;
	float[] speed;
	float scrollOffset;
	/**
	 * Last pulse factor computed for PART_4, read through getPulseScale.
	 */
	float pulseScale;
	boolean hidden = false;

	public PumpkinLightSprite(RenderContext context, int bufferId) {

		super(context);
		this.bufferId = bufferId;

		vertexShaderRes = R.raw.e_pumpkinlight_v;
		fragmentShaderRes = R.raw.e_pumpkinlight_f;
		attributeNames = new String[] { "a_Position", "a_TexCoor" };
		setAttributeSizes(new int[] { 2, 2 });
		uniformNames = new String[] { "u_MVPMatrix", "u_Texture", "u_Color",
				"u_Time", "u_Scroll_offset", "u_Offset", "u_Deformation" };
		uniformLocations = new int[uniformNames.length];

		// x, y, texture coordinate
		vertexData = new float[] {

				0.97500014f, -0.75f, 0.993164f, 0.62793f, 0.97500014f, 0.75f, 0.993164f,
				0.477539f, -0.77499986f, 0.75f, 0.819336f, 0.477539f, -0.77499986f,
				-0.75f, 0.819336f, 0.62793f, 0.97500014f, -0.75f, 0.993164f,
				0.62793f, -0.77499986f, 0.75f, 0.819336f, 0.477539f,

				0.875f, -0.76f, 0.99707f, 0.306641f, 0.875f, 0.76f, 0.99707f,
				0.15625f, -0.875f, 0.76f, 0.823242f, 0.15625f, -0.875f, -0.76f,
				0.823242f, 0.306641f, 0.875f, -0.76f, 0.99707f, 0.306641f,
				-0.875f, 0.76f, 0.823242f, 0.15625f,

				0.77499986f, -0.79f, 0.99707f, 0.474609f, 0.77499986f, 0.79f, 0.99707f,
				0.322266f, -0.97500014f, 0.79f, 0.824219f, 0.322266f, -0.97500014f,
				-0.79f, 0.824219f, 0.474609f, 0.77499986f, -0.79f, 0.99707f,
				0.474609f, -0.97500014f, 0.79f, 0.824219f, 0.322266f,

				1.3050001f, -0.75f, 0.760742f, 0.999023f, 1.3050001f, 0.84000003f, 0.760742f,
				0.84082f, -1.105f, 0.84000003f, 0.525391f, 0.84082f, -1.105f, -0.75f,
				0.525391f, 0.999023f, 1.3050001f, -0.75f, 0.760742f, 0.999023f,
				-1.105f, 0.84000003f, 0.525391f, 0.84082f,

				1.205f, -0.76f, 0.760742f, 0.999023f, 1.205f, 0.83000004f, 0.760742f,
				0.84082f, -1.205f, 0.83000004f, 0.525391f, 0.84082f, -1.205f, -0.76f,
				0.525391f, 0.999023f, 1.205f, -0.76f, 0.760742f, 0.999023f,
				-1.205f, 0.83000004f, 0.525391f, 0.84082f,

				1.105f, -0.79f, 0.760742f, 0.999023f, 1.105f, 0.8f, 0.760742f,
				0.84082f, -1.3050001f, 0.8f, 0.525391f, 0.84082f, -1.3050001f, -0.79f,
				0.525391f, 0.999023f, 1.105f, -0.79f, 0.760742f, 0.999023f,
				-1.3050001f, 0.8f, 0.525391f, 0.84082f,

				0.875f, -0.76f, 0.99707f, 0.15039101f, 0.875f, 0.76f, 0.99707f,
				0f, -0.875f, 0.76f, 0.823242f, 0f, -0.875f, -0.76f, 0.823242f,
				0.15039101f, 0.875f, -0.76f, 0.99707f, 0.15039101f, -0.875f, 0.76f,
				0.823242f, 0.002000004f

		};

		// 168 floats at four per vertex give 42 vertices, seven parts of six each.
		vertexCount = vertexData.length / 4;
		floatsPerVertex = 4;

		float[][] temp1 = new float[][] { { 1.0f, 1.0f, 1.0f },
				{ 1.0f, 1.0f, 1.0f }, { 1.0f, 1.0f, 1.0f },
				{ 0.0f, 0.0f, 0.0f }, { 0.0f, 0.0f, 0.0f }, { 0.0f, 0.0f, 0.0f }, };

		// Glow base color (2, 1.5, 0.5) for parts 3 to 5; values above 1 are scaled again by the
		// pulse factor in update.
		float[][] temp2 = new float[][] { { 1.0f, 1.0f, 1.0f },
				{ 1.0f, 1.0f, 1.0f }, { 1.0f, 1.0f, 1.0f },
				{ 2.0f, 1.5f, 0.5f }, { 2.0f, 1.5f, 0.5f }, { 2.0f, 1.5f, 0.5f }, };

		drawColor = temp1;
		baseColor = temp2;

		int[] vertexCountArray = new int[7];
		vertexCounts = vertexCountArray;

		int[] vertexStartArray = new int[7];
		vertexStarts = vertexStartArray;

		float[] posXArray = new float[6];
		offsetX = posXArray;

		float[] offsetYArray = new float[6];
		offsetY = offsetYArray;

		float[] offsetDXArray = new float[6];
		deformX = offsetDXArray;

		float[] offsetDYArray = new float[6];
		deformY = offsetDYArray;

		float[] speedArray = new float[6];
		speed = speedArray;

		vertexStarts[PART_0] = 0;
		vertexCounts[PART_0] = 6;

		vertexStarts[PART_1] = 6;
		vertexCounts[PART_1] = 6;

		vertexStarts[PART_2] = 12;
		vertexCounts[PART_2] = 6;

		vertexStarts[PART_3] = 18;
		vertexCounts[PART_3] = 6;

		vertexStarts[PART_4] = 24;
		vertexCounts[PART_4] = 6;

		vertexStarts[PART_5] = 30;
		vertexCounts[PART_5] = 6;

		vertexStarts[PART_6] = 36;
		vertexCounts[PART_6] = 6;

		offsetX[PART_0] = -2.4f;
		offsetY[PART_0] = 0.75f;
		deformX[PART_0] = 0.015f;
		deformY[PART_0] = 0.015f;
		speed[PART_0] = 3.5f;

		offsetX[PART_1] = 0.0f;
		offsetY[PART_1] = 0.76f;
		deformX[PART_1] = 0.015f;
		deformY[PART_1] = 0.015f;
		speed[PART_1] = 3.0f;

		offsetX[PART_2] = 2.4f;
		offsetY[PART_2] = 0.79f;
		deformX[PART_2] = 0.015f;
		deformY[PART_2] = 0.020f;
		speed[PART_2] = 3.25f;

		// Part 3 lands at x -2.4, part 4 at 0 and part 5 at 2.4, matching the positions of parts
		// 0, 1 and 2.
		for ( int i = 0; i < 3; i++ )
		{
			offsetX[i + 3] = offsetX[i];
			offsetY[i + 3] = offsetY[i];
			deformX[i + 3] = deformX[i];
			deformY[i + 3] = deformY[i];
			speed[i + 3] = speed[i];
		}

		// Called last, after vertexData, vertexCount and floatsPerVertex are assigned.
		initBuffers();
	}

	public void setScrollOffset( float scrollOffset )
	{
		this.scrollOffset = scrollOffset;
	}

	@Override
	public void update( double delta )
	{
		super.update( delta );

		for ( int i = 3; i < 6; i++ )
		{
			// The cosine is shifted by π and mapped to 0..1, then offset, giving a factor from 1.3
			// to 2.3; at time 0 it is (-1 + 1) × 0.5 + 1.3 = 1.3, and for PART_4 with speed 3.0 it
			// peaks at 2.3 when 3.0 × time equals π.
			float scale = (float) ( Math.cos( speed[i] * this.time + Math.PI ) + 1.0 ) * 0.5f + 1.3f;

			if ( i == PART_4 )
			{
				pulseScale = scale;
			}

			for ( int j = 0; j < 3; j++ )
			{
				// With the default base (2, 1.5, 0.5) and factor 1.3, the glow color becomes (2.6,
				// 1.95, 0.65).
				drawColor[i][j] = baseColor[i][j] * scale;
			}
		}
	}

	/**
	 * spriteIndex must be 0 to 5, since the offset, deformation and speed arrays have six entries;
	 * PART_6 is drawn only as the hidden replacement for PART_1.
	 */
	public void draw( float[] mvpMatrix , int spriteIndex )
	{
		
		beginDraw();

		// Uniform slots follow uniformNames order: 0 matrix, 1 texture unit 0, 2 color, 3 time, 4
		// scroll, 5 offset, 6 deformation.
		GLES20.glUniformMatrix4fv( uniformLocations[0] , 1 , false , mvpMatrix , 0 );
		GLES20.glUniform1i( uniformLocations[1] , 0 );

		GLES20.glUniform1f( uniformLocations[3] , (float) time );
		GLES20.glUniform1f( uniformLocations[4] , scrollOffset );
		GLES20.glUniform2f( uniformLocations[5] , offsetX[spriteIndex] , offsetY[spriteIndex] );
		// Speed rides in the third component of u_Deformation.
		GLES20.glUniform3f( uniformLocations[6] , deformX[spriteIndex] , deformY[spriteIndex] , speed[spriteIndex] );

		// When hidden, PART_1 takes twice the current PART_4 glow color, so it pulses in step with
		// the middle glow.
		if ( spriteIndex == PART_1 && hidden )
		{
			GLES20.glUniform3f( uniformLocations[2] , drawColor[PART_4][0] * 2 , drawColor[PART_4][1] * 2 , drawColor[PART_4][2] * 2 );
		}
		else
		{
			GLES20.glUniform3f( uniformLocations[2] , drawColor[spriteIndex][0] , drawColor[spriteIndex][1] , drawColor[spriteIndex][2] );
		}

		// The remap comes after all uniforms are set, so PART_6's geometry is drawn with PART_1's
		// offset, deformation and speed.
		if ( spriteIndex == PART_1 && hidden )
		{
			spriteIndex = PART_6;
		}

		GLES20.glDrawArrays( GLES20.GL_TRIANGLES , vertexStarts[spriteIndex] , vertexCounts[spriteIndex] );

		endDraw();
	}

	/**
	 * Value from the most recent update, zero before the first one.
	 */
	public float getPulseScale()
	{
		return pulseScale;
	}

	/**
	 * Divides the tint by its smallest component so that component becomes 1 and the others keep
	 * their ratios; for example (0.5, 1.0, 0.25) becomes (2, 4, 1). The minimum is clamped up to
	 * 0.25, so (0, 0.5, 1) becomes (0, 2, 4) instead of dividing by zero. The new tint reaches
	 * drawColor only on the next update.
	 */
	public void setTint( float r , float g , float b )
	{
		float min = r < g ? r : g;

		if ( min > b )
		{
			min = b;
		}
		if ( min <= 0.25f )
		{
			min = 0.25f;
		}

		r = r / min;
		g = g / min;
		b = b / min;

		for ( int i = 3; i < 6; i++ )
		{
			baseColor[i][0] = r;
			baseColor[i][1] = g;
			baseColor[i][2] = b;
		}

	}

	/**
	 * Writes both base and draw colors of parts 0 to 2 (black when hidden, white otherwise),
	 * because update never rewrites those rows.
	 */
	public void setHidden( boolean hidden )
	{
		this.hidden = hidden;
		
		
		float color = hidden ? 0.0f : 1.0f;

		for ( int i = 0; i < 3; i++ )
		{
			for ( int j = 0; j < 3; j++ )
			{
				baseColor[i][j] = color;
				drawColor[i][j] = color;
			}
		}
		
	}

}
