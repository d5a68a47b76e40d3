/*
 * Draws glowing light sprites; each instance drifts toward random target points with eased steps.
 * Bitmaps, screen size, colour mode and paint are static and shared, so init must run before any
 * Light is constructed. A later updateScreenSize or updateColor call affects every light at once.
 * In multicolor mode a light picks one of 30 pre-tinted bitmaps from how far it has travelled;
 * otherwise every light draws the single tinted bitmap.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Light {
	private Random mRandom = new Random();
	
	// Posiciones, etc para le dibujado
	private float xPosActual, xPosNext, xStepActual, xStepNext;
	private float yPosActual, yPosNext, yStepActual, yStepNext;
	private float nFrames;
	/**
	 * Travel counter kept in 0..299; divided by 10 it selects a multicolor bitmap.
	 */
	private int actualColor;
	static boolean mMulticolor;
	
	//Constructor
	public Light() {
		this.nFrames=0;
		// x is in [0, 2*mWidth) and draw shifts it left by mWidth/2, so lights span -mWidth/2 to
		// 1.5*mWidth; nextInt throws unless mWidth and mHeight are positive.
		xPosActual = mRandom.nextInt(mWidth*2);
		yPosActual = mRandom.nextInt(mHeight);
		xStepActual = 0;
		yStepActual = 0;
		actualColor = 0;
		// The current step starts at 0, so the first frames ease in toward the new step.
		getNextPoint();
	}

	// Propiedades de las luces
	static Context mContext;
	private static Bitmap[] mbLightMulticolor = new Bitmap[30];
	private static Bitmap mbLightBase;
	private static Bitmap mbLight;
	static int mWidth;
	static int mHeight;
	static float mScaleScreen;
	static float mScaleScreenDy;
	static BitmapFactory.Options mOptions;
	static Paint mPaint;
	static int[] RGBIni = new int[3];
	static int mMaxOriginal;
	static int mMinOriginal;
	static int mNeutralOriginal;
	static int mIndexMaxOriginal;
	static int mIndexMinOriginal;
	static int mIndexNeutralOriginal;

	/**
	 * In landscape the height is set to the width. mScaleScreenDy is stored negated and added to y
	 * when drawing.
	 */
	public static void updateScreenSize(int width, int height, float scaleScreenDy, boolean landscape) {
		if (!landscape) {
			mWidth = width;
			mHeight = height;
		} else {
			mWidth = width;
			mHeight = width;
		}
		
		mScaleScreenDy = -scaleScreenDy;
	}	

	/**
	 * Index 90 is passed as the default, so colorIndex 90 keeps the artwork's colours; mbLightBase
	 * must already be decoded by init.
	 */
	public static void updateColor(boolean multicolor, int colorIndex) {
		mMulticolor = multicolor;
		int[] RGBIni = { mMinOriginal, mNeutralOriginal, mMaxOriginal };
		mbLight = HalloweenCommon.updateColor(
				mbLightBase, RGBIni, colorIndex, 90, 1, 1, false);	
	}
	
	public static void init(Context context, float scaleScreen, BitmapFactory.Options options,
			int width, int height, boolean multicolor, int colorIndex, boolean landscape) {
		Light.updateScreenSize(width, height, 0, landscape);
		mScaleScreen = scaleScreen;
		mContext = context;
		Resources res = mContext.getResources();
		mOptions = options;
		// Reference colour passed to HalloweenCommon.updateColor, in R,G,B order 104, 212, 254.
		mMaxOriginal=254; mMinOriginal=104; mNeutralOriginal=212;
		RGBIni[0] = mMinOriginal; RGBIni[1] = mNeutralOriginal; RGBIni[2] = mMaxOriginal;
		mIndexMaxOriginal=2; mIndexMinOriginal=0; mIndexNeutralOriginal=1;
		mbLightBase = BitmapFactory.decodeResource(res, R.drawable.luz, mOptions);
		// Must follow decoding, because it tints mbLightBase.
		Light.updateColor(multicolor, colorIndex);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
		// Precalcula las 30 luces de colores usadas en el modo multicolor
		for (int i=0; i<30; i++) {
			// round(i*6.7) spreads the 30 tints over the table: 0, 7, 13, ..., and 194 for i = 29.
			mbLightMulticolor[i] = HalloweenCommon.updateColor(mbLightBase, RGBIni, Math.round(i*6.7f), 90, 1, 1, false);	
		}
	}	
	
	void getNextPoint() {
		xPosNext = mRandom.nextInt(mWidth*2);
		// Targets stay in the top three quarters: height 800 gives y in 0..599.
		yPosNext = mRandom.nextInt(mHeight-mHeight/4);
		// Gives 1 to 66 frames, never zero, so the division below is safe.
		nFrames = (Math.round(mRandom.nextFloat()*65)+1);
		// draw subtracts these steps, so a target to the left or above gives positive steps.
		xStepNext = (xPosActual-xPosNext)/nFrames;
		yStepNext = (yPosActual-yPosNext)/nFrames;
	}
	
	void updateStep() {
		// Halves the gap each frame (0 toward 4 gives 2, 3, 3.5), so a light rarely lands exactly
		// on its target before the next is picked.
		xStepActual +=(xStepNext-xStepActual)/2;
		yStepActual +=(yStepNext-yStepActual)/2;
	}
	
	public void draw(Canvas canvas) {
		// Para que empiece con movimiento suave, cambiamos el step actual
		// en 1/2 de su diferencia con el next
		updateStep();

		// Pintamos la luz
		xPosActual-=xStepActual;
		yPosActual-=yStepActual;
		if (mMulticolor) {
			// The compound assignment truncates the float sum: 5 plus 3.7 stores 8.
			actualColor+=Math.abs(xStepActual)+Math.abs(yStepActual);
			actualColor%=300;  // 30 luces de colores distintos * 10 pixels = 300
			canvas.drawBitmap(mbLightMulticolor[actualColor/10], 
					xPosActual-mWidth/2.0f, yPosActual+mScaleScreenDy, mPaint);
		} else {
			canvas.drawBitmap(mbLight, 
				xPosActual-mWidth/2.0f, yPosActual+mScaleScreenDy, mPaint);
		}
		
		// Next frame for the next light
		nFrames--;
		if (nFrames < 1) getNextPoint(); 
	}
}
