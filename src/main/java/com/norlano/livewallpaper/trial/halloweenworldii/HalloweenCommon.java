/*
 * Builds a shared table of 202 opaque colours that walk around the hue circle, and recolours
 * bitmaps toward one of those colours with a colour matrix. A static initializer fills the table
 * before any use. updateColor reads one entry by index and maps the source's strongest, weakest
 * and middle channels onto the target's channels. It then applies saturation and brightness and
 * draws the result into a new bitmap. A caller passes its artwork's reference RGB, plus a default
 * index that means keep the source colours.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class HalloweenCommon {
	public static final String SHARED_PREFS_NAME="com.norlano.livewallpaper.trial.halloweenworldii";
	
	// Gradiente de color
	public static int[] colorRange = new int[202];
	
	// Filled once when the class loads, so every recolour and colour preview finds the range ready.
	static {
		initColorRange();
	}
	
	/**
	 * Starts at (195,95,28) and moves one channel per entry by 5.2. When that channel passes 195
	 * or 28 it is clamped, the walk moves to another channel already at that bound, and the step
	 * changes sign. Example: green reaches 193.8 after 19 steps, overshoots to 199 on the 20th and
	 * is clamped to 195; red is already 195, so red becomes the moving channel and falls.
	 */
	public static void initColorRange() {
		int mMaxOriginal=195;
		int mMinOriginal=28;
		int mNeutralOriginal=95;
		
		// Floats let fractional steps accumulate; the int casts when packing truncate, so 100.2 is
		// stored as 100.
		float[] RGB = { mMaxOriginal, mNeutralOriginal, mMinOriginal };
		int indexNeutral = 1;
		float colorStep = 5.2f;
		for (int i = 0; i < 202; i++) {
			// -0x1000000 sets alpha to 0xFF; the first entry (195,95,28) packs to 0xFFC35F1C.
			colorRange[i] = -0x1000000 + (int)RGB[0] * 0x10000 + (int)RGB[1] * 0x100 + (int)RGB[2];
	        RGB[indexNeutral] += colorStep;
	        if (RGB[indexNeutral] >= mMaxOriginal) {
	           RGB[indexNeutral] = mMaxOriginal;
	           // The exact == tests work because clamped channels are assigned exactly 195 or 28.
	           if (indexNeutral != 0 && RGB[0] == mMaxOriginal) indexNeutral = 0; 
	           else if (indexNeutral != 1 && RGB[1] == mMaxOriginal) indexNeutral = 1; 
	           		else if (indexNeutral != 2 && RGB[2] == mMaxOriginal) indexNeutral = 2; 
	           colorStep = -colorStep;
	        }
	        // Runs after the max branch, so a channel just chosen there is also tested against the
	        // minimum in the same pass.
	        if (RGB[indexNeutral] <= mMinOriginal) {
	           RGB[indexNeutral] = mMinOriginal;
	           if (indexNeutral != 0 && RGB[0] == mMinOriginal) indexNeutral = 0; 
	           else if (indexNeutral != 1 && RGB[1] == mMinOriginal) indexNeutral = 1; 
	           		else if (indexNeutral != 2 && RGB[2] == mMinOriginal) indexNeutral = 2; 
	           colorStep = -colorStep;
	        }
		}
	}
	


	/**
	 * Returns a new ARGB_8888 bitmap with the same size and density as img. colorEndIndex must be
	 * in 0..201. With recycle true, img is recycled after drawing, so the caller must not use it
	 * again.
	 */
	public static Bitmap updateColor(Bitmap img, int[] RGBIni, int colorEndIndex, 
						int defaultColorIndex, float saturation, float brightness, boolean recycle) 
	{
		int indexMax, indexMin, indexMaxOriginal, indexMinOriginal, indexNeutralOriginal;
		int[] RGBEnd = new int[3];
		int maxOriginal, minOriginal, neutralOriginal;
		float colorRangeScale;
		int themeColor;
		
		themeColor = colorRange[colorEndIndex];
		RGBEnd[2] = (themeColor & 0x0000FF);
		RGBEnd[1] = (themeColor & 0x00FF00) >> 8;
		RGBEnd[0] = (themeColor & 0xFF0000) >> 16;
		// When colorEndIndex equals defaultColorIndex, the source colours are kept and only saturation
		// and brightness apply.
		if (colorEndIndex == defaultColorIndex) {
			RGBEnd[0] = RGBIni[0];
			RGBEnd[1] = RGBIni[1];
			RGBEnd[2] = RGBIni[2];
		}
		
		Bitmap mbtemp = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		mbtemp.setDensity(img.getDensity());
		Canvas canvas = new Canvas(mbtemp);
		Paint paint = new Paint();
		
		indexMax=0; indexMin=0; indexMaxOriginal=0; indexMinOriginal=0;
		// Strict comparisons keep the lower index on ties; the neutral index is 3 minus the other
		// two, which holds only when max and min fall on different indices.
		for (int i=0; i<3; i++) {
			if (RGBIni[indexMinOriginal] > RGBIni[i]) indexMinOriginal = i;
			if (RGBIni[indexMaxOriginal] < RGBIni[i]) indexMaxOriginal = i;
		}
		indexNeutralOriginal = (3-indexMaxOriginal-indexMinOriginal);
		maxOriginal = RGBIni[indexMaxOriginal];
		minOriginal = RGBIni[indexMinOriginal];
		neutralOriginal = RGBIni[indexNeutralOriginal];
		
		for (int i=0; i<3; i++) {
			if (RGBEnd[indexMin] > RGBEnd[i]) indexMin = i;
			if (RGBEnd[indexMax] < RGBEnd[i]) indexMax = i;
		}
		int indexNeutral = (3-indexMax-indexMin); 
		
		// Row-major 4x5 matrix: row r gives output channel r, columns 0..3 weight the input
		// channels and column 4 is an offset; entry 18 copies alpha through.
		float[] matrix=new float[20];
		matrix[ 0]=0; matrix[ 1]=0; matrix[ 2]=0; matrix[ 3]=0; matrix[ 4]=0;
		matrix[ 5]=0; matrix[ 6]=0; matrix[ 7]=0; matrix[ 8]=0; matrix[ 9]=0;
		matrix[10]=0; matrix[11]=0; matrix[12]=0; matrix[13]=0; matrix[14]=0;
		matrix[15]=0; matrix[16]=0; matrix[17]=0; matrix[18]=1; matrix[19]=0;

		// Target spread over source spread, then reused for round((endNeutral - endMin)/scale +
		// minOriginal). Example with Light's reference (104,212,254) at the default index: scale
		// 150/150 = 1, mapped neutral 212, coefficient 212/212 = 1, an identity times brightness.
		colorRangeScale = (float)(RGBEnd[indexMax] - RGBEnd[indexMin])/(maxOriginal - minOriginal);
		colorRangeScale = Math.round(RGBEnd[indexNeutral] / colorRangeScale -
				                     (RGBEnd[indexMin] / colorRangeScale - minOriginal));
		
		// Feeds the source's strongest channel into the target's strongest output (for example
		// blue input into red output), and does the same for the weakest and middle channels.
		matrix[indexMax*5+indexMaxOriginal]=1*brightness;
		matrix[indexMin*5+indexMinOriginal]=1*brightness;
		matrix[indexNeutral*5+indexNeutralOriginal]=colorRangeScale/neutralOriginal*brightness;
		
		ColorMatrix cm = new ColorMatrix();
		ColorMatrix cmSat = new ColorMatrix();

		cm.set(matrix);
		cmSat.setSaturation(saturation);
		// postConcat applies saturation after the channel mapping.
		cm.postConcat(cmSat);
		
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(img, 0, 0, paint);
		if (recycle) {
			try {
				img.recycle();
			} catch (Exception e) {}
		}
		return mbtemp;
	}
}
