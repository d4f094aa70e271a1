package com.bralatia.tattoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Brightness of a sticker. The editor sets the light slider's value + 50, so 50..250, and the
 * slider's default 100 gives 150, which leaves the picture as it is.
 */
public class ToneLayer {

    /** The flag of handleImage that applies the brightness, the only one the editor uses. */
    private static final int FLAG_LUM = 2;
    private static final float NEUTRAL = 150f;

    private int mHue = (int) NEUTRAL;

    public ToneLayer(Context context) {
    }

    public void setHue(int value) {
        mHue = value;
    }

    /**
     * Returns a new ARGB_8888 bitmap. With FLAG_LUM the red, green and blue of src are scaled by
     * the set value / 150; any other flag copies src unchanged. src is not touched.
     */
    public Bitmap handleImage(Bitmap src, int flag) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        if (flag == FLAG_LUM) {
            float scale = mHue / NEUTRAL;
            matrix.setScale(scale, scale, scale, 1f);
        }
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
