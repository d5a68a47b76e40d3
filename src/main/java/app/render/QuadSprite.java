/*
 * Draws one of three sections of a shared vertex buffer as textured triangles, keeping one scroll
 * value per section. Section 0 is a strip of nine 2.4-wide tiles from x -10.8 to 10.8, and each
 * tile is built from two triangles listed far apart in the data. Sections 1 and 2 are single
 * quads. The constructor lifts the strip by 0.05 in y, records each section's vertex range and
 * then sets up the buffers; draw sends the section's stored scroll value as u_Scroll_offset.
 */
package app.render;

import android.opengl.GLES20;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

import engine.RenderContext;
import gl.GlDrawable;

public class QuadSprite extends GlDrawable {
	
	
	public static int SECTION_0 = 0;
	public static int SECTION_1 = 1;
	public static int SECTION_2 = 2;
	
	/**
	 * One scroll value per section, zero until setScrollOffset sets it.
	 */
	float[] scrollOffsets;
	int[] vertexStarts;
	int[] vertexCounts;
	
	public QuadSprite( RenderContext context, int bufferId) {
		
		
		super( context );
		this.bufferId = bufferId;
		
		vertexShaderRes = R.raw.e_quad_v;
        fragmentShaderRes = R.raw.e_quad_f;
        attributeNames = new String[] { "a_Position", "a_TexCoor" };
        setAttributeSizes( new int[] { 2, 2 } );
        uniformNames = new String[] { "u_MVPMatrix", "u_Texture", "u_Scroll_offset" };
        uniformLocations = new int[uniformNames.length];
                
        // Four floats per vertex: x, y, then texture u, v. The first 27 vertices are the
        // upper-right triangle of each strip tile and the next 27 the lower-left one; for instance
        // (-8.4, -0.159), (-8.4, 0.091), (-10.8, 0.091) and (-10.8, -0.159), (-8.4, -0.159),
        // (-10.8, 0.091) together cover the tile from -10.8 to -8.4. Every tile maps to the same
        // texture rectangle.
        vertexData = new float[] {

        		-8.400001f,	-0.15893f,	0.993164f,		0.797852f,
        		-8.400001f,	 0.091071f,	0.993164f, 		0.774414f,
        		-10.800f,	 0.091071f,	0.759766f,		0.774414f,
        
        		-6.00000f,	-0.15893f,	0.993164f,		0.797852f,
        		-6.00000f,	 0.091071f,	0.993164f, 		0.774414f,
        		-8.400001f,	 0.091071f,	0.759766f,		0.774414f,
        
        		10.8000f,	-0.15893f,	0.993164f,		0.797852f,
        		10.8000f,	 0.091071f,	0.993164f, 		0.774414f,
        		 8.400001f,	 0.091071f,	0.759766f,		0.774414f, 
        

        		 8.400001f,	-0.15893f, 	0.993164f,		0.797852f,
        		 8.400001f,	 0.091071f, 	0.993164f,		0.774414f,
        		 6.0000f,	 0.091071f,	0.759766f,		0.774414f,
        
        		 1.2000f,	-0.15893f,	0.993164f,		0.797852f,
        		 1.2000f,	 0.091071f,	0.993164f, 		0.774414f,
        		-1.2000f,	 0.091071f,	0.759766f,		0.774414f,
        
        		-3.6000f,	-0.15893f,	0.993164f,		0.797852f,
        		-3.6000f,	 0.091071f,	0.993164f, 		0.774414f,
        		-6.0000f,	 0.091071f,	0.759766f,		0.774414f,
        
        		
        		
        		
            	 6.0000f,	-0.15893f,	0.993164f,		0.797852f,
            	 6.0000f,	 0.091071f,	0.993164f, 		0.774414f,
            	 3.6000f,	 0.091071f,	0.759766f,		0.774414f,
            
            	 3.6000f,	-0.15893f,	0.993164f,		0.797852f,
            	 3.6000f,	 0.091071f,	0.993164f, 		0.774414f,
            	 1.2000f,	 0.091071f,	0.759766f,		0.774414f,
            	
            	-1.2000f,	-0.15893f,	0.993164f,		0.797852f,
            	-1.2000f,	 0.091071f,	0.993164f, 		0.774414f,
            	-3.6000f,	 0.091071f,	0.759766f,		0.774414f,
            	
            	
            	
            	
                 
	
				-10.800f,	-0.15893f,	0.759766f,		0.797852f,
				-8.400001f,	-0.15893f,	0.993164f,		0.797852f,
				-10.800f,	 0.091071f,	0.759766f,		0.774414f,
      
	    	 
	    	 
	    	 	-8.400001f,	-0.15893f,	0.759766f,		0.797852f,
				-6.0000f,	-0.15893f,	0.993164f,		0.797852f,
				-8.400001f,	 0.091071f,	0.759766f,		0.774414f,
	    	
	    	
	    	 
	    	 	8.400001f,	-0.15893f,	0.759766f,		0.797852f,
				10.8000f,	-0.15893f,	0.993164f,		0.797852f,
				 8.400001f,	 0.091071f,	0.759766f,		0.774414f,
	    	
	    	
	    	
	    	 	6.0000f,	-0.15893f,	0.759766f,		0.797852f,
	     		8.400001f,	-0.15893f,	0.993164f,		0.797852f,
	    		6.0000f,	 0.091071f,	0.759766f,		0.774414f,
        	
	    	
	    	
	    	 	-1.2000f,	-0.15893f,	0.759766f,		0.797852f,
	    	 	 1.2000f,	-0.15893f,	0.993164f,		0.797852f,
	    	 	-1.2000f,	 0.091071f,	0.759766f,		0.774414f,
	    	
	    	 
	    	 	-6.0000f,	-0.15893f,	0.759766f,		0.797852f,
				-3.6000f,	-0.15893f,	0.993164f,		0.797852f,
				-6.0000f,	 0.091071f,	0.759766f,		0.774414f,
    	
				 3.6000f,	-0.15893f,	0.759766f,		0.797852f,
				 6.0000f,	-0.15893f,	0.993164f,		0.797852f,
				 3.6000f,	 0.091071f,	0.759766f,		0.774414f,
	    			 
	    			 
	    		 1.2000f,	-0.15893f,	0.759766f,		0.797852f,
    	 		 3.6000f,	-0.15893f,	0.993164f,		0.797852f,
    	 		 1.2000f,	 0.091071f,	0.759766f,		0.774414f,
    	
    			 
    	
				-3.6000f,	-0.15893f,	0.759766f,		0.797852f,
				-1.2000f,	-0.15893f,	0.993164f,		0.797852f,
				-3.6000f,	 0.091071f,	0.759766f,		0.774414f, 
        	    	
    	
    	
    	
    			
    		-1.295000f,	0.052976f,	0.210938f,	0.548828f,
    		-1.295000f,	2.762977f,	0.210938f,	0.269531f,
    		-3.305000f,	2.762977f,	0.003906f,	0.269531f,
    		
    		-3.305000f,	0.052976f,	0.003906f,	0.548828f,
    		-1.295000f,	0.052976f,	0.210938f,	0.548828f,
    		-3.305000f, 2.762977f, 	0.003906f,	0.269531f,
    				


    		3.4701590f,	0.018357f,	0.426758f,	0.272461f,
    		3.4701590f,	2.808357f,	0.426758f,	0.008789f,
    		1.2501590f,	2.808357f,	0.216797f,	0.008789f,
    		
    		1.2501590f,	0.018357f,	0.216797f,	0.272461f,
    		3.4701590f,	0.018357f,	0.426758f,	0.272461f,
    		1.2501590f,	2.808357f,	0.216797f,	0.008789f,
 
                
         };
        
       // raise only the first 54 vertices, the last two quads stay in place
       for ( int  i = 0; i < 216; i+=4 )
       {
    	   // i steps over whole vertices, so i + 1 is each vertex's y; 216 floats are 54 vertices
    	   // of four floats, exactly the strip.
    	   vertexData[ i + 1] += 0.05f;
       }
        
        // 264 floats give 66 vertices: 54 for the strip and six for each quad.
        vertexCount = vertexData.length / 4;
        floatsPerVertex = 4;
        
        vertexCounts = new int[3];
        
        vertexStarts = new int[3];
        
        scrollOffsets = new float[3];
        
        vertexStarts[SECTION_0 ] = 0;
        // 9 tiles × 6 vertices = 54, starting at vertex 0.
        vertexCounts[SECTION_0 ] = 9 * 6;
        
        // The first quad starts right after the strip, at vertex 54, and spans x -3.305 to -1.295.
        vertexStarts[SECTION_1 ] = (9 * 6) + 0;
        vertexCounts[SECTION_1 ] = 1 * 6;
        
        // The second quad starts at 10 × 6 = 60 and spans x 1.25 to 3.47; ranges 0 to 53, 54 to 59
        // and 60 to 65 cover all 66 vertices without overlap.
        vertexStarts[SECTION_2 ] = (10 * 6) + 0;
        vertexCounts[SECTION_2 ] = 1 * 6;
                       
        // Called last, after vertexData, vertexCount and floatsPerVertex are set.
        initBuffers();
	}
	
	/**
	 * spriteIndex picks both the scroll value and the vertex range, so it must be a SECTION_ value
	 * from 0 to 2.
	 */
	public void draw( float[] mvpMatrix , int spriteIndex )
	{
		beginDraw();

		// Uniform slots follow uniformNames order: matrix, texture unit 0, then the section's
		// scroll value.
		GLES20.glUniformMatrix4fv( uniformLocations[0] , 1 , false , mvpMatrix , 0 );
		GLES20.glUniform1i( uniformLocations[1] , 0 );
		GLES20.glUniform1f(	uniformLocations[2] , scrollOffsets[ spriteIndex ] );	
		
		GLES20.glDrawArrays( GLES20.GL_TRIANGLES , vertexStarts[ spriteIndex ] , vertexCounts[ spriteIndex ] );
		
		endDraw();
	}

	/**
	 * spriteIndex must be 0 to 2; the value persists and is used by every later draw of that
	 * section.
	 */
	public void setScrollOffset( int spriteIndex, float scrollOffset) {
		scrollOffsets[ spriteIndex ] = scrollOffset;
		
	}

}
