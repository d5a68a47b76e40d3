/*
 * Maps a fraction from 0 to 1 onto a row of evenly spaced ARGB colors by blending each channel
 * linearly between the two neighbouring stops. Settings uses it with GRADIENT_COLORS to turn a
 * stored hue fraction into a base color.
 */
package com.norlano.livewallpaper.halloweenworldii;

import android.graphics.Color;

public class ColorGradient {

    /**
     * There are eight stops and so seven equal segments; the first and last stops are both red, so
     * both ends of the range give the same color.
     */
    public static final int[] GRADIENT_COLORS = {
            0xffff0000,
            0xffff00ff,
            0xff0000ff,
            0xffffffff,
            0xff00ffff,
            0xff00ff00,
            0xffffff00,
            0xffff0000};


    private static int lerp(int a, int b, float t) {
        // The channel difference is rounded, so t = 0.5 between 0 and 255 gives 128.
        return a + Math.round(t * (b - a));
    }


    public static int colorAt(int[] colors, float fraction) {

        if (fraction <= 0f) return colors[0];
        if (fraction >= 1f) return colors[colors.length - 1];

        // Compute which 2 regularly-spaced colors we're between, and how far between them
        float scaled = fraction * (colors.length - 1);
        // For example, fraction 0.5 with eight stops gives scaled 3.5, index 3 and t 0.5, which is
        // halfway between white and cyan. The clamps above keep index + 1 inside the array.
        int index = (int) scaled;
        fraction = scaled - index;  // fractional part of 'scaled'

        int a = colors[index];
        int b = colors[index + 1];

        int alpha = lerp(Color.alpha(a), Color.alpha(b), fraction);
        int red = lerp(Color.red(a), Color.red(b), fraction);
        int green = lerp(Color.green(a), Color.green(b), fraction);
        int blue = lerp(Color.blue(a), Color.blue(b), fraction);

        return Color.argb(alpha, red, green, blue);
    }

}
