package com.bralatia.tattoo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a sticker. A box blur run twice over each axis, on premultiplied channels so that
 * transparent edges don't turn dark.
 */
public class Blur {

    /**
     * Returns a blurred ARGB_8888 copy of src, of the same size; src is left as it is.
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, int radius) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] channels = new int[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i] >>> 24;
            channels[0][i] = a;
            channels[1][i] = ((pixels[i] >> 16) & 0xff) * a / 255;
            channels[2][i] = ((pixels[i] >> 8) & 0xff) * a / 255;
            channels[3][i] = (pixels[i] & 0xff) * a / 255;
        }
        int[] tmp = new int[w * h];
        for (int[] channel : channels) {
            for (int pass = 0; pass < 2; pass++) {
                blurRows(channel, tmp, w, h, radius);
                blurRows(tmp, channel, h, w, radius);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int a = channels[0][i];
            pixels[i] = a == 0 ? 0 : (a << 24) | (unpremultiply(channels[1][i], a) << 16)
                    | (unpremultiply(channels[2][i], a) << 8) | unpremultiply(channels[3][i], a);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int unpremultiply(int value, int alpha) {
        return Math.min(255, value * 255 / alpha);
    }

    /**
     * Averages each row of in over 2 * radius + 1 pixels, edges repeated, and writes the result
     * transposed (h by w) into out, so that a second call blurs the other axis.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sum = 0;
            for (int i = -radius; i <= radius; i++) {
                sum += in[row + Math.min(Math.max(i, 0), w - 1)];
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = sum / div;
                sum += in[row + Math.min(x + radius + 1, w - 1)] - in[row + Math.max(x - radius, 0)];
            }
        }
    }
}
