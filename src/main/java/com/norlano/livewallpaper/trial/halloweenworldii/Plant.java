/*
 * Draws one grass sprite that sways by skewing around its bottom centre. Each draw advances a
 * 28-step animation state, and fixed states change the per-frame skew increments. The result is
 * that the plant leans, deepens its bend, rocks back and forth, then swings back before state 0
 * resets it. The starting state given to the constructor sets where in that cycle a plant begins.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Plant {
	private int mWidth;
	private int mHeight;
	private float mxPos;
	private float myPos;
	private Bitmap mbPlant;
	private float mAnimationX;
	private float mAnimationY;
	private float mAnimationXStep;
	private float mAnimationYStep;
	private int mAnimationState;
	private float stepX, stepY;
	
	/**
	 * plantType 1..6 picks a drawable and any other value keeps hierba1; positions are multiplied
	 * by scaleScreen. animationState should be 0..27, since the wrap only triggers on exactly 28.
	 */
	public Plant(Context context, float scaleScreen, BitmapFactory.Options options, int plantType, float xPos, float yPos, int animationState) {
		Resources res = context.getResources();

		int resource=R.drawable.hierba1;
		switch (plantType) {
			case 1: resource=R.drawable.hierba1; break;
			case 2: resource=R.drawable.hierba2; break;
			case 3: resource=R.drawable.hierba3; break;
			case 4: resource=R.drawable.hierba4; break;
			case 5: resource=R.drawable.hierba5; break;
			case 6: resource=R.drawable.hierba6; break;
		}

		mbPlant = BitmapFactory.decodeResource(res, resource, options);
		mWidth = mbPlant.getWidth();
		mHeight = mbPlant.getHeight();
		mxPos = xPos*scaleScreen;
		myPos = yPos*scaleScreen;
		mAnimationState = animationState;
		mAnimationX =  0;
		mAnimationY =0;
		// Steps start at zero, so a plant starting mid-cycle stays upright until state 24 or 0
		// sets nonzero steps.
		mAnimationXStep = -0.0f;
		mAnimationYStep = 0;
		stepX=-0.025f;
		stepY=+0.008f;
	}
	
	public void draw(Canvas canvas) {
		// Trace: states 0..7 bring the skew to (-0.2, 0.064). State 8 changes the step to
		// (-0.0125, 0.032), and by state 13 the skew is (-0.275, 0.256).
		if (mAnimationState==0) {
			mAnimationX=0;
			mAnimationY=0;
			mAnimationXStep=stepX;
			mAnimationYStep=stepY;
		}

		if (mAnimationState==8) {
			mAnimationXStep=mAnimationXStep/2;
			mAnimationYStep=mAnimationYStep*4;
		}

		if (mAnimationState==14) {
			mAnimationXStep=-mAnimationXStep;
			mAnimationYStep=-mAnimationYStep;
		}

		if (mAnimationState==16) {
			mAnimationXStep=-mAnimationXStep;
			mAnimationYStep=-mAnimationYStep;
		}

		if (mAnimationState==20) {
			mAnimationXStep=-mAnimationXStep;
			mAnimationYStep=-mAnimationYStep;
		}

		if (mAnimationState==24) {
			mAnimationXStep=stepX*(-2);
			mAnimationYStep=stepY*(-2);
		}
		
		mAnimationX+=mAnimationXStep;
		mAnimationY+=mAnimationYStep;
		Matrix m = new Matrix();
		// preTranslate then preSkew means the skew is applied first, in bitmap space around
		// (width/2, height), keeping the bottom centre fixed; the translation then places the
		// bitmap.
		m.preTranslate(mxPos, myPos);
		m.preSkew(mAnimationX, mAnimationY, mWidth/2, mHeight);
		canvas.drawBitmap(mbPlant, m, null);
		mAnimationState++;
		if (mAnimationState==28) mAnimationState=0;
	}
}
