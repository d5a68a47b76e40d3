package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Paints an animated pumpkin, handling its position, scale, angle etc.
 */
public class Pumpkin {
	private Context mContext;
	
	private Bitmap mbFace;
	private Bitmap mbBack;
	
	private BitmapFactory.Options mOptions;
	private int mType;
	
	private int mWidth; //real pumpkin width
	private int mHeight; //real pumpkin height
	
	private float mxPos; //position on X axis
	private float myPos; //position on Y axis
	
	private float mAnimationX;
	private float mAnimationY;
	private float mAnimationXStep;
	private float mAnimationYStep;
	
	private int mAnimationState; //the animation cycle track
	
	ColorMatrix mCM;
	public Paint mPumpimPaint;
	
	private float mScaleX;
	private float mScaleY;
	private float mScaleStep;
	private int mScaleFrec;
	
	private float mAngle;
	private float mAngleStep;

        public void updateBGColor(int sColorValue, float sSaturationValue, float sBrightnessValue){
                Resources res = mContext.getResources();
                
                final int RGBIni[] = {204, 67, 13};
                Bitmap mbtemp;

                mbtemp = BitmapFactory.decodeResource(res, R.drawable.calabazafondo, mOptions);
                mbBack = HalloweenCommon.updateColor(mbtemp, RGBIni, sColorValue, 0, sSaturationValue, sBrightnessValue, true);

                // Only the type 0 face is recolored; other faces keep their original colors.
                if (mType == 0){
                	mbtemp = BitmapFactory.decodeResource(res, R.drawable.calabaza, mOptions);
	        	mbFace = HalloweenCommon.updateColor(mbtemp, RGBIni, sColorValue, 0, sSaturationValue, sBrightnessValue, true);
		 	}
        }
	
	public Pumpkin(Context applicationContext, float scaleScreen, BitmapFactory.Options myOptions,
			float myxPosition, float myyPosition, int type , float angle, float angleStep, 
			float mystepScale, int scaleFrec, int animationInit) {
		mContext = applicationContext;
		mOptions = myOptions;
		
		//Load the face bitmap; the background is loaded by updateBGColor
		Resources res = mContext.getResources();
		
		mType = type;
		if (type == 0){
			mbFace = BitmapFactory.decodeResource(res, R.drawable.calabaza, myOptions);
		}else if (type == 1) {
			mbFace = BitmapFactory.decodeResource(res, R.drawable.calabaza2, myOptions);
		}else {
			mbFace = BitmapFactory.decodeResource(res, R.drawable.calabaza3, myOptions);
		}
		
		updateBGColor(0, 1.0f, 1.0f);

		//This is for apply the manual scaling
		mWidth = mbFace.getWidth();
		mHeight = mbFace.getHeight();
		mxPos = myxPosition * scaleScreen;
		myPos = myyPosition * scaleScreen;
		
		mAnimationState = animationInit;
		
		mCM = new ColorMatrix();
		mPumpimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mScaleFrec = scaleFrec;
		mScaleX = 1.0f;
		mScaleY = 1.0f;
		// Stored negated because the first frame with state 0 flips it back to mystepScale.
		mScaleStep = - mystepScale;
		
		mAngle = angle;
		mAngleStep = angleStep;
		
		mAnimationX = mxPos;
		mAnimationY = myPos;
	}

	/**
     * Sets the ColorMatrix's contrast using only the translate components.
     *
     * @param cm ColorMatrix to receive the new contrast.
     * @param contrast Contrast value.
     */
    private void setContrastTranslateOnly(ColorMatrix cm, float contrast) {
    	contrast += 1;
    	// Adding 1 then scaling gives t = -127.5 * contrast; e.g. contrast 0.5 gives t = -63.75,
    	// darkening every channel while alpha is unchanged.
    	float t = (-0.5f*contrast + 0.5f) * 255.f;
            cm.set(new float[] {
                            1, 0, 0, 0, t,
                            0, 1, 0, 0, t,
                            0, 0, 1, 0, t,
                            0, 0, 0, 1, 0
                            });
    }
	
	public void draw(Canvas canvas){
		canvas.save();
		
		if (mAnimationState == 0){
			//We should reset de animation
			mAnimationX = mxPos;
			mAnimationY = myPos;
			
			//Reset the scale
			mScaleX = 1.0f;
			mScaleY = 1.0f;
			
			mScaleStep = - mScaleStep;
		}
		
		if (mAnimationState == mScaleFrec){
			mScaleStep = - mScaleStep;
		}
		
		//reduce the scale in one direction
		mScaleX += mScaleStep;
		mScaleY -= mScaleStep;
		
		mAngle += mAngleStep;
		// Past 90 the swing reverses with step x1.5; at the low bound it reverses with step x2/3,
		// so after one full swing the step returns to its starting size.
		if (mAngle > 90){
			mAngle = 80;
			mAngleStep = - 3 * mAngleStep / 2;
		}
		
		if (mAngle < -50){
			mAngle = -30;
			mAngleStep = - 2 * mAngleStep / 3;
		}
		
		// The angle only drives this brightness shift; nothing is rotated. With the angle kept
		// within -50 to 90, contrast stays roughly -0.28 to 0.5.
		float contrast = mAngle/180;
		
		setContrastTranslateOnly(mCM, contrast);
		mPumpimPaint.setColorFilter(new ColorMatrixColorFilter(mCM));

		canvas.scale(mScaleX, mScaleY, mAnimationX + mWidth/2, mAnimationY + mHeight/2);
		canvas.drawBitmap(mbBack, mAnimationX, mAnimationY, mPumpimPaint);
		// The face is drawn without the color filter; only the background changes brightness.
		canvas.drawBitmap(mbFace, mAnimationX, mAnimationY, null);
		
		canvas.restore();
		
		mAnimationState++;
		
		// The counter runs 0 to 2*scaleFrec-1; scaleFrec must be positive or it never wraps.
		if (mAnimationState == 2*mScaleFrec){
			mAnimationState = 0;
		}
	}
}
