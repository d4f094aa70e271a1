/*
 * Checks ToneLayer's light setting as the editor applies it. At setHue(150) a uniform sticker
 * comes back unchanged, and at setHue(250) every colour channel rises. The source sticker keeps
 * its pixels after both calls.
 */
package com.bralatia.tattoo.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The light slider of the editor: setHue(progress + 50), then handleImage(sticker, 2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToneLayerTest {

    @Test
    public void defaultLightKeepsPixelsAndHigherBrightens() {
        // The colour is uniform, so pixel (1, 1) stands for the whole result.
        Bitmap sticker = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.rgb(90, 60, 30));
        ToneLayer toneLayer = new ToneLayer(RuntimeEnvironment.getApplication());

        // Slider progress 100 plus the editor's offset of 50, expected to leave pixels as they
        // are.
        toneLayer.setHue(100 + 50);
        assertEquals(sticker.getPixel(1, 1), toneLayer.handleImage(sticker, 2).getPixel(1, 1));

        // Progress 200 plus 50; each channel must end above its start of 90, 60 and 30.
        toneLayer.setHue(200 + 50);
        int bright = toneLayer.handleImage(sticker, 2).getPixel(1, 1);
        assertTrue(Color.red(bright) > 90 && Color.green(bright) > 60 && Color.blue(bright) > 30);
        // Checked after both calls, so neither call changed the source bitmap.
        assertEquals(Color.rgb(90, 60, 30), sticker.getPixel(1, 1));
    }
}
