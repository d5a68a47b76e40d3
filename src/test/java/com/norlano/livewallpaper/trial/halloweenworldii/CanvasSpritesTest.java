/*
 * Draws a light, a pumpkin and a plant onto a 200 by 200 bitmap with Robolectric's native graphics
 * and checks sampled pixels. The checks cover each sprite's alpha, its colour order or exact
 * colour, the untouched background, and a light recoloured from the shared colour range.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasSpritesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new ARGB bitmap starts fully transparent, so any pixel no sprite covers reads 0.
     */
    private final Bitmap target = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(target);

    /** A 1x1 screen keeps the light's random walk at the canvas's top left corner. */
    private int drawLight(int colorIndex) {
        Light.init(context, 1, null, 1, 1, false, colorIndex, false);
        new Light().draw(canvas);
        return target.getPixel(15, 15);
    }

    @Test
    public void lightPumpkinAndPlantDrawColouredPixels() {
        // Colour 90 keeps the light's own palette: light blue.
        int light = drawLight(90);
        new Pumpkin(context, 1, null, 100, 0, 0, 0, 1, 0.01f, 10, 0).draw(canvas);
        new Plant(context, 1, null, 1, 40, 120, 0).draw(canvas);

        assertEquals(255, Color.alpha(light));
        assertTrue(Color.blue(light) > Color.green(light) && Color.green(light) > Color.red(light));
        // A sample point inside the pumpkin must be exactly the colour (255, 120, 0).
        int pumpkin = target.getPixel(132, 32);
        assertEquals(Color.rgb(255, 120, 0), pumpkin);
        int plant = target.getPixel(56, 144);
        assertEquals(255, Color.alpha(plant));
        // The plant's pixel must be opaque and green-dominant.
        assertTrue(Color.green(plant) > Color.red(plant) && Color.green(plant) > Color.blue(plant));
        assertEquals(0, target.getPixel(190, 190));
    }

    @Test
    public void recolourTakesTheHueOfTheColourRange() {
        // colorRange[0] is (195, 95, 28): red over green over blue, and so is the recoloured light.
        assertEquals(Color.rgb(195, 95, 28), HalloweenCommon.colorRange[0]);
        // Colour index 0 must keep colorRange[0]'s order, with red above green above blue.
        int light = drawLight(0);
        assertEquals(255, Color.alpha(light));
        assertTrue(Color.red(light) > Color.green(light) && Color.green(light) > Color.blue(light));
    }
}
