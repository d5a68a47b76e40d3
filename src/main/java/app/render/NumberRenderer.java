/*
 * Draws one glyph at a time from a ten-glyph textured quad set using OpenGL ES 2.0. The
 * constructor builds interleaved vertex data and moves every y coordinate down by baseY. It then
 * records a six-vertex range for each glyph and uploads the data through initBuffers. Color,
 * brightness and scroll offset are kept as state by the setters and read on every draw call. Each
 * draw sets the matrix, tinted color, scroll, offset and scale uniforms, then issues a single
 * glDrawArrays for the chosen glyph.
 */
package app.render;

import android.opengl.GLES20;
import com.norlano.livewallpaper.trial.halloweenworldii.R;
import engine.RenderContext;
import gl.GlDrawable;

public class NumberRenderer extends GlDrawable {

	/**
	 * Alignment codes for draw. Any other value leaves offX at 0, which is the same result as
	 * ALIGN_LEFT.
	 */
	public static int ALIGN_CENTER = 0,ALIGN_LEFT = 1,ALIGN_RIGHT = 2;
	
	/**
	 * Set to 2.397337 - 0.45 = 1.947337, so the quads' y range of 1.497337..2.397337 becomes
	 * -0.45..0.45 after the shift.
	 */
	float baseY;
	/**
	 * 0.6 equals the glyph quad width (x runs from -0.27994 to 0.32006). It is the per-digit step
	 * used for alignment.
	 */
	float spacing;
	/**
	 * brightness stays 0 until setBrightness is called, so before that call the color uniform is
	 * black.
	 */
	float brightness,scrollOffset;
	float[] color;
	/**
	 * Vertex range of each glyph in the buffer, indexed by glyph slot 0..9.
	 */
	int[] counts, firsts;
	
	
	public NumberRenderer(RenderContext rctx,int bufferId) {
		super(rctx);
		this.bufferId = bufferId;

		vertexShaderRes = R.raw.e_number_v;
		fragmentShaderRes = R.raw.e_number_f;

		attributeNames = new String[] { "a_Position", "a_TexCoor" };
		setAttributeSizes(new int[] { 2, 2 });
		
		uniformNames = new String[] { "u_MVPMatrix", "u_Texture", "u_Color","u_Scroll_offset","u_Offset","u_Scale" };
		uniformLocations = new int[uniformNames.length];
		
		// Each vertex is four floats: position x,y then texture u,v. Each glyph is a quad drawn as
		// two triangles (six vertices) that repeat its first and third corners.
		vertexData = new float[] { 0.320060f, 1.497337f, 0.841797f, 0.750977f, 0.320060f, 2.397337f,
				0.841797f, 0.640625f, -0.279940f, 2.397337f, 0.769531f, 0.640625f, -0.279940f,
				1.497337f, 0.769531f, 0.750977f, 0.320060f, 1.497337f, 0.841797f, 0.750977f,
				-0.279940f, 2.397337f, 0.769531f, 0.640625f, 0.320060f, 1.497337f, 0.327148f,
				0.410156f, 0.320060f, 2.397337f, 0.327148f, 0.299805f, -0.279940f, 2.397337f,
				0.254883f, 0.299805f, -0.279940f, 1.497337f, 0.254883f, 0.410156f, 0.320060f,
				1.497337f, 0.327148f, 0.410156f, -0.279940f, 2.397337f, 0.254883f, 0.299805f,
				0.320060f, 1.497337f, 0.415039f, 0.410156f, 0.320060f, 2.397337f, 0.415039f,
				0.299805f, -0.279940f, 2.397337f, 0.342773f, 0.299805f, -0.279940f, 1.497337f,
				0.342773f, 0.410156f, 0.320060f, 1.497337f, 0.415039f, 0.410156f, -0.279940f,
				2.397337f, 0.342773f, 0.299805f, 0.320060f, 1.497337f, 0.509766f, 0.410156f,
				0.320060f, 2.397337f, 0.509766f, 0.299805f, -0.279940f, 2.397337f, 0.437500f,
				0.299805f, -0.279940f, 1.497337f, 0.437500f, 0.410156f, 0.320060f, 1.497337f,
				0.509766f, 0.410156f, -0.279940f, 2.397337f, 0.437500f, 0.299805f, 0.320060f,
				1.497337f, 0.323242f, 0.534180f, 0.320060f, 2.397337f, 0.323242f, 0.423828f,
				-0.279940f, 2.397337f, 0.250977f, 0.423828f, -0.279940f, 1.497337f, 0.250977f,
				0.534180f, 0.320060f, 1.497337f, 0.323242f, 0.534180f, -0.279940f, 2.397337f,
				0.250977f, 0.423828f, 0.320060f, 1.497337f, 0.422852f, 0.534180f, 0.320060f,
				2.397337f, 0.422852f, 0.423828f, -0.279940f, 2.397337f, 0.350586f, 0.423828f,
				-0.279940f, 1.497337f, 0.350586f, 0.534180f, 0.320060f, 1.497337f, 0.422852f,
				0.534180f, -0.279940f, 2.397337f, 0.350586f, 0.423828f, 0.320060f, 1.497337f,
				0.518555f, 0.534180f, 0.320060f, 2.397337f, 0.518555f, 0.423828f, -0.279940f,
				2.397337f, 0.446289f, 0.423828f, -0.279940f, 1.497337f, 0.446289f, 0.534180f,
				0.320060f, 1.497337f, 0.518555f, 0.534180f, -0.279940f, 2.397337f, 0.446289f,
				0.423828f, 0.320060f, 1.497337f, 0.329102f, 0.647461f, 0.320060f, 2.397337f,
				0.329102f, 0.537109f, -0.279940f, 2.397337f, 0.256836f, 0.537109f, -0.279940f,
				1.497337f, 0.256836f, 0.647461f, 0.320060f, 1.497337f, 0.329102f, 0.647461f,
				-0.279940f, 2.397337f, 0.256836f, 0.537109f, 0.320060f, 1.497340f, 0.429688f,
				0.647461f, 0.320060f, 2.397340f, 0.429688f, 0.537109f, -0.279940f, 2.397340f,
				0.357422f, 0.537109f, -0.279940f, 1.497340f, 0.357422f, 0.647461f, 0.320060f,
				1.497340f, 0.429688f, 0.647461f, -0.279940f, 2.397340f, 0.357422f, 0.537109f,
				0.320056f, 1.497337f, 0.528320f, 0.647461f, 0.320056f, 2.397337f, 0.528320f,
				0.537109f, -0.279944f, 2.397337f, 0.456055f, 0.537109f, -0.279944f, 1.497337f,
				0.456055f, 0.647461f, 0.320056f, 1.497337f, 0.528320f, 0.647461f, -0.279944f,
				2.397337f, 0.456055f, 0.537109f };
		spacing = 0.6f;
		baseY = 2.397337f - 0.45f;
		// shift glyph y coordinates down by baseY; the shader gets baseY back through u_Offset
		for(int i=1;i<vertexData.length;i+=4)
			vertexData[i]-=baseY;
		counts = new int[10];
		firsts = new int[10];
		
		color = new float[3];
		color[0] = 1.0f;
		color[1] = 1.0f;
		color[2] = 1.0f;
		
		// Glyphs are laid out in array order, so slot 3 covers vertices 18..23.
		for(int i=0;i<10;i++){
			firsts[i] = i*6;
			counts[i] = 6;
		}

		

		// Derived from the array length. With four floats per vertex, each 24-float glyph block is
		// six vertices.
		vertexCount = vertexData.length / 4;
		floatsPerVertex = 4;

		// Called after the y shift, so initBuffers sees the centered coordinates.
		initBuffers();
	}
	
	
	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}
	
	/**
	 * index picks glyph slot 0..9; any other value throws ArrayIndexOutOfBoundsException at
	 * firsts. digits and align only change the scale and horizontal offset of this one glyph.
	 */
	public void draw(float[] modelViewProjectionMatrix, int index,int digits,int align) {
		beginDraw();

		GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, modelViewProjectionMatrix, 0);
		GLES20.glUniform1i(uniformLocations[1], 0);
		// Brightness scales each channel: white with brightness 0.3 sends (0.3, 0.3, 0.3).
		GLES20.glUniform3f(uniformLocations[2], color[0]*brightness, color[1]*brightness, color[2]*brightness);
		
		GLES20.glUniform1f(uniformLocations[3], scrollOffset);
		
		// One digit gives 1.2 and three digits give 1.2 - 0.4 = 0.8. Two digits would give 1.0 but
		// is overridden to 1.1.
		float scale = 1.2f - (digits-1)*0.2f;
		if(digits==2)
			scale = 1.1f;
		
		float offX = 0;
		
		// Shifts left by half a scaled spacing for two digits and by a full one for three.
		// Centered two digits gives -0.6*1.1*0.5 = -0.33, and three digits gives -0.6*0.8 = -0.48.
		// Other digit counts stay at 0.
		if(align==ALIGN_CENTER){
			if(digits==2)
				offX = -spacing*scale*0.5f;
			if(digits==3)
				offX = -spacing*scale;
		}
		// Mirror of the centered case: +0.33 for two digits and +0.48 for three.
		if(align==ALIGN_RIGHT){
			if(digits==2)
				offX = spacing*scale*0.5f;
			if(digits==3)
				offX = spacing*scale;
		}
		
		GLES20.glUniform2f(uniformLocations[4], offX, baseY);
		GLES20.glUniform1f(uniformLocations[5], scale);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firsts[index], counts[index]);

		endDraw();
	}
	
	/**
	 * Returns the live array, so writes through it change later draws just as setColor does.
	 */
	public float[] getColor(){
		return color;
	}
	
	public void setColor(float r, float g, float b) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
	}
	
	/**
	 * Linear mapping: b=1 gives 0.3 and b=2 gives 1.1. Any b below 0.625 gives a negative factor.
	 */
	public void setBrightness(float b){
		brightness = 0.3f + (b-1f)*0.80f;
		
	}

}
