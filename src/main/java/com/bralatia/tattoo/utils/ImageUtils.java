package com.bralatia.tattoo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralatia.tattoo.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap sizes, fitting matrices, sampled decoding and saving to the album folder.
 */
public class ImageUtils {

    /** Width and height of the picture in the file, read without decoding its pixels. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Sets m to show the bitmap whole and centred in a view of the given size, scaled up or down,
     * and returns the scale.
     */
    public static float fitCenter(Matrix m, Bitmap bitmap, int viewWidth, int viewHeight) {
        float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        center(m, bitmap, viewWidth, viewHeight, scale);
        return scale;
    }

    /** As fitCenter: the bitmap is already turned upright when it is decoded. */
    public static float fitCenterRotate(Matrix m, Bitmap bitmap, int viewWidth, int viewHeight) {
        return fitCenter(m, bitmap, viewWidth, viewHeight);
    }

    /**
     * Sets m to cover the whole view with the bitmap, centred, and returns that scale.
     */
    public static float centerCrop(Matrix m, Bitmap bitmap, int viewWidth, int viewHeight) {
        float scale = Math.max((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        center(m, bitmap, viewWidth, viewHeight, scale);
        return scale;
    }

    /** The scale from which the bitmap covers the view; sets m as centerCrop does. */
    public static float centerCropY(Matrix m, Bitmap bitmap, int viewWidth, int viewHeight) {
        return centerCrop(m, bitmap, viewWidth, viewHeight);
    }

    private static void center(Matrix m, Bitmap bitmap, int viewWidth, int viewHeight, float scale) {
        m.setScale(scale, scale);
        m.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
    }

    /** The scale of m, whatever its rotation. */
    public static float getMatrixScale(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Sets options.inSampleSize to the largest power of two that keeps the decoded picture at
     * least width by height. options must hold the picture's bounds.
     */
    public static void calcSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
    }

    /** Decodes the file sampled down to no less than width by height; null if it can't. */
    public static Bitmap getSampleSizeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        calcSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into Constants.INKPIC_PATH, adds it to MediaStore and returns
     * its content Uri, or null when either fails.
     */
    public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
        File dir = new File(Constants.INKPIC_PATH);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
