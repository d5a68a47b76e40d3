/*
 * Preference that stores a hue as a float from 0 to 1 and shows a swatch of the matching color in
 * the row's widget frame. getGradientColor turns a hue into a color by blending between the
 * HUE_COLORS stops. Opening the dialog shows a ColorPickerView, whose touches set currentHue from
 * the angle around the wheel center; releasing a touch records selectedColor. Closing with a
 * positive result saves currentHue only when selectedColor is nonzero, then redraws the swatch.
 * onBindView must run before updatePreview, because it creates colorPreview.
 */
package com.norlano.livewallpaper.halloweenworldii.lw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ColorDialogPreference extends DialogPreference {

    /**
     * Seven opaque stops with red at both ends, so the sweep ring closes without a seam and hue 0
     * and hue 1 both give red.
     */
    public static final int HUE_COLORS[] = {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000};

    ImageView colorPreview;
    /**
     * Hue used whenever the preference has no stored value.
     */
    float defaultHue;

    /**
     * Stays 0 until a touch in the picker is released. Stop colors are opaque, so a real pick is
     * never 0. Nothing here resets it, so it stays nonzero for later dialogs.
     */
    private int     selectedColor = 0;
    /**
     * Color of the stored hue, set by updatePreview. The picker draws its outer disc in this
     * color.
     */
    private int     currentColor = 0;
    /**
     * Hue from the latest touch, in the range [0, 1). It is saved only by onDialogClosed.
     */
    private float   currentHue = 0;
    private ColorChangeListener listener = null;
    /**
     * Row view from the latest onBindView call. While it is null, addPreviewToLayout does nothing.
     */
    View        boundView;

    public interface ColorChangeListener {
    }

    public ColorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:defaultValue as a float and uses the fallback only when the attribute is
        // missing.
        defaultHue = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "defaultValue", 0.647583f);
    }

    /**
     * Linear blend of one channel, rounded. For example, 0 to 255 at 0.5 gives 0 + round(127.5) =
     * 128.
     */
    private static int interpolate(int a, int b, float proportion) {
        return (a + Math.round(proportion * (b - a)));
    }

    /**
     * Scales dp by the display density. For example, at density 2, 48 dp gives 96 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    /**
     * Spreads p over colors.length - 1 equal segments, and p is clamped outside (0, 1). Example
     * with HUE_COLORS: p=0.6 gives scaled=3.6, index 3, fraction=0.6. That is 60% of the way from 0xff00ffff
     * to 0xff00ff00, which is 0xff00ff66. Since p < 1, index + 1 stays in range, but colors needs
     * at least two entries.
     */
    public static int getGradientColor(int[] colors, float p) {
        if (p <= 0) {
            return colors[0];
        } else if (p >= 1) {
            return colors[colors.length - 1];
        }
        float scaled = p * (colors.length - 1);
        int index = (int)scaled;
        float fraction = scaled - index;

        int a = colors[index];
        int b = colors[index + 1];

        return Color.argb(
                interpolate(Color.alpha(a), Color.alpha(b), fraction),
                interpolate(Color.red(a), Color.red(b), fraction),
                interpolate(Color.green(a), Color.green(b), fraction),
                interpolate(Color.blue(a), Color.blue(b), fraction)
        );
    }

    /**
     * Puts a fresh 48 dp ImageView into the row's widget frame. It returns early when the row has
     * not been bound or has no widget frame.
     */
    private void addPreviewToLayout() {
        if (boundView == null) {
            return;
        }

        // Created before the frame check, so colorPreview exists after binding even without a
        // frame, and updatePreview can still set its bitmap.
        colorPreview = new ImageView(getContext());
        LinearLayout widgetLayout = (LinearLayout) boundView.findViewById(android.R.id.widget_frame);

        if (widgetLayout == null) {
            return;
        }

        widgetLayout.setVisibility(View.VISIBLE);

        int previewSize = (int) dpToPx(getContext(), 48);

        ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(previewSize, previewSize);
        colorPreview.setLayoutParams(layoutParameters);

        // Clears earlier children so that binding the same row again does not stack several
        // swatches.
        int count = widgetLayout.getChildCount();
        if (count > 0)
            widgetLayout.removeViews(0, count);
        widgetLayout.addView(colorPreview);
        widgetLayout.setMinimumWidth(0);
    }

    /**
     * Reads the stored hue (or the default), caches its color, and paints a 128 px rounded square
     * into a new bitmap for the swatch. It needs colorPreview from an earlier bind.
     */
    void updatePreview() {
        SharedPreferences prefs = getSharedPreferences();
        float hue = prefs.getFloat(getKey(), defaultHue);
        currentColor = getGradientColor(HUE_COLORS, hue);

        int width = 128;
        int height = width;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(0, 0, width, height);

        Paint paint = new Paint();
        paint.setColor(getDisplayColor(currentColor));
        paint.setAntiAlias(true);
        // Integer division gives a corner radius of 128 / 16 = 8 px.
        canvas.drawRoundRect(rect, width / 16, width / 16, paint);
        colorPreview.setImageBitmap(bitmap);
    }


    /**
     * When the preference is disabled, keeps the hue but sets saturation to 0.2 and value to 1.
     * Subtracting 0x1000000 lowers the opaque alpha byte from 0xff to 0xfe.
     */
    int getDisplayColor(int basicColor) {
        if (!isEnabled()) {
            float[] hsv = new float[3];
            Color.colorToHSV(basicColor & 0x00ffffff, hsv);
            hsv[1] = 0.2f;
            hsv[2] = 1.0f;
            return Color.HSVToColor(hsv) - 0x1000000;
        }
        return basicColor;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        boundView = view;
        addPreviewToLayout();
        // Runs after addPreviewToLayout, which supplies the ImageView it draws into.
        updatePreview();
    }

    @Override
    protected void  onDialogClosed(boolean positiveResult) {
        // Saves only after OK and after at least one touch has been released in the picker.
        if (positiveResult && (selectedColor != 0)) {
            persistFloat(currentHue);
            updatePreview();
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void  onPrepareDialogBuilder(AlertDialog.Builder builder) {

        listener = new ColorChangeListener(){
        };

        SharedPreferences prefs = getSharedPreferences();
        float hue = prefs.getFloat(getKey(), defaultHue);
        // The picker starts with the stored color as its selector color.
        int hueColor = getGradientColor(HUE_COLORS, hue);
        builder.setView(new ColorPickerView(getContext(), listener, hueColor));
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Draws the hue ring centered horizontally, with two stacked discs in its middle: the outer
     * disc shows the stored color and the inner disc shows the live pick. Touch angle around the
     * center becomes a hue.
     */
    private class ColorPickerView extends View {
        /**
         * These starting values are replaced by dp-based sizes in the constructor.
         */
        private int wheelRadius = 200;
        private int centerY = 200;
        private int knobRadius = 64;
        private int padding = 50;
        private int indicatorStroke = 24;

        private Paint wheelPaint = null;
        private Paint brightnessPaint = null;
        private Paint selectorPaint = null;

        private boolean selected = false;

        RectF brightnessBounds;
        RectF wheelBounds;

        ColorPickerView(Context context, ColorChangeListener listener, int currentColor) {
            super(context);
            wheelRadius = (int) dpToPx(getContext(), 112);
            centerY = wheelRadius;
            knobRadius = (int) dpToPx(getContext(), 32);
            padding = (int) dpToPx(getContext(), 24);

            wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Centered at the origin because onDraw moves the origin to the wheel center. Stops
            // with null positions spread evenly, starting on the positive x axis and running
            // clockwise on screen, which is the same direction as atan2 with y pointing down in
            // onTouchEvent.
            wheelPaint.setShader(new SweepGradient(0, 0, HUE_COLORS, null));
            wheelPaint.setStyle(Paint.Style.STROKE);
            wheelPaint.setStrokeWidth((int) dpToPx(getContext(), 24));

            selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectorPaint.setColor(currentColor);
            selectorPaint.setStrokeWidth(5);

            // A stroke is centered on its path, so the path sits half a stroke inside wheelRadius
            // to keep the ring's outer edge at wheelRadius. At density 1 this is 112 - 12 = 100.
            float wheelHalfStrokewidth = wheelRadius - wheelPaint.getStrokeWidth() * 0.5f;
            wheelBounds = new RectF(-wheelHalfStrokewidth, -wheelHalfStrokewidth, wheelHalfStrokewidth, wheelHalfStrokewidth);

            brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            brightnessPaint.setShader(new LinearGradient(0, -wheelHalfStrokewidth, 0, wheelHalfStrokewidth, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP));
            brightnessPaint.setStyle(Paint.Style.STROKE);

            indicatorStroke = (int) dpToPx(getContext(), 16);

            brightnessPaint.setStrokeWidth(indicatorStroke);
            brightnessBounds = new RectF(indicatorStroke * 2 + wheelHalfStrokewidth,
                    -wheelHalfStrokewidth, indicatorStroke * 3 + wheelHalfStrokewidth, wheelHalfStrokewidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the root view's width, so the ring is centered across the whole window rather
            // than this view.
            int viewWidth = getRootView().getWidth();
            int centerX = (viewWidth / 2) - (int) (wheelPaint.getStrokeWidth() / 2f);
            float wheelHalfStrokewidth = wheelRadius - wheelPaint.getStrokeWidth() * 0.5f;

            // Moves the origin to the wheel center, leaving half the padding above the ring.
            canvas.translate(centerX, centerY + padding / 2);

            wheelBounds.set(-wheelHalfStrokewidth, -wheelHalfStrokewidth, wheelHalfStrokewidth, wheelHalfStrokewidth);
            canvas.drawOval(wheelBounds, wheelPaint);

            // Draws the outer disc at 1.5 times the knob size in the stored color, then restores
            // the selector color so the inner knob shows the live pick.
            int oldColor = selectorPaint.getColor();
            selectorPaint.setColor(currentColor);
            canvas.drawCircle(0, 0, knobRadius * 1.5f, selectorPaint);
            selectorPaint.setColor(oldColor);
            canvas.drawCircle(0, 0, knobRadius, selectorPaint);

            if (selected) {
                int oldSelectorColor = selectorPaint.getColor();
                selectorPaint.setStyle(Paint.Style.STROKE);
                selectorPaint.setAlpha(128);
                canvas.drawCircle(0, 0, knobRadius + selectorPaint.getStrokeWidth(), selectorPaint);
                selectorPaint.setStyle(Paint.Style.FILL);
                selectorPaint.setColor(oldSelectorColor);
            }

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before layout the root width is 0, so the width falls back to the wheel diameter
            // plus padding. The height is always the diameter plus padding.
            int viewWidth = getRootView().getWidth();

            setMeasuredDimension(viewWidth == 0 ? wheelRadius * 2 + padding : viewWidth, centerY * 2 + padding);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int viewWidth = getRootView().getWidth();
            float difx = event.getX() - (viewWidth / 2);
            float dify = event.getY() - centerY;
            float angle;
            float hue = 0;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // atan2 returns -π to π, and dividing by 2π gives -0.5 to 0.5; negative values
                    // wrap by +1 into [0, 1). For example, a touch straight below the center gives
                    // π/2, which is hue 0.25, scaled 1.5, halfway from 0xffff00ff to 0xff0000ff,
                    // which is 0xff8000ff.
                    angle = (float) Math.atan2(dify, difx);
                    hue = (float) (angle / (2 * Math.PI));
                    if (hue < 0)
                        hue += 1;

                    currentHue = hue;
                    selectorPaint.setColor(getGradientColor(HUE_COLORS, hue));
                    // Redraw so the inner knob follows the finger.
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Release fixes the pick. The nonzero color lets onDialogClosed save
                    // currentHue.
                    selectedColor = selectorPaint.getColor();
                    break;

            }
            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // view.
            return true;
        }
    }
}
