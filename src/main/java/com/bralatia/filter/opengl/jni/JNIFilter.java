package com.bralatia.filter.opengl.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bralatia.filter.opengl.Filter;

import org.json.JSONObject;

/**
 * The filter for index 0 (the original photo) and for indices from 1000 on. No native library
 * ships with this project, so this is plain Java: it changes no colours and only applies the
 * crop and turn that the angle and clip rect ask for.
 */
public class JNIFilter extends Filter {

    private static final long serialVersionUID = 1L;

    public JNIFilter(int filterIndex) {
        super(filterIndex);
    }

    /**
     * @return a copy when backupRequired, so the caller may recycle the source; else the source
     */
    @Override
    public Bitmap filterBitmap(Context context, Bitmap source, boolean backupRequired) {
        return backupRequired ? source.copy(Bitmap.Config.ARGB_8888, true) : source;
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap source, boolean backupRequired, boolean hasAlpha) {
        Bitmap result = filterBitmap(context, source, backupRequired);
        if (!hasAlpha && result != source) {
            result.setHasAlpha(false);
        }
        return result;
    }

    /**
     * Cuts out clipRectF (0..1 of each side) and turns it clockwise by angle degrees.
     */
    @Override
    public Bitmap filterBitmap(Context context, Bitmap source, float angle, RectF clipRectF) {
        RectF clip = new RectF(clipRectF);
        clip.sort();
        int x = Math.round(clip.left * source.getWidth());
        int y = Math.round(clip.top * source.getHeight());
        int width = Math.max(1, Math.round(clip.width() * source.getWidth()));
        int height = Math.max(1, Math.round(clip.height() * source.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, x, y, Math.min(width, source.getWidth() - x),
                Math.min(height, source.getHeight() - y), matrix, true);
    }

    /**
     * The device orientation only matters to filters that blend in a second image, so it is
     * ignored here.
     */
    @Override
    public Bitmap filterBitmap(Context context, Bitmap source, float angle, float deviceOrientation, RectF clipRectF) {
        return filterBitmap(context, source, angle, clipRectF);
    }

    @Override
    public boolean isLomoEnable() {
        return false;
    }

    @Override
    public void setLomo(boolean isLomoOpened) {
    }

    @Override
    public boolean isFilterProgressAble() {
        return false;
    }

    @Override
    protected void onConfig(Context context, JSONObject json) {
    }
}
