package com.bralatia.tattoo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The editor's crop view, built on the edmodo cropper library (Apache-2.0): a crop window over the
 * picture, free or locked to an aspect ratio, whose area getCroppedImage returns in bitmap pixels.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {
    private int[] mLayoutSize;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks that the crop window stay inside the image. The library's window never leaves the
     * image bounds, so true (the only value callers pass) holds without further work.
     */
    public void setEdgeKeep(boolean keep) {
    }

    /**
     * Sets the picture to crop, or null to clear it. The library shrinks its layout size to the
     * last picture, so the original size is put back first and each picture fits the full area.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (mLayoutSize == null) {
                mLayoutSize = new int[]{lp.width, lp.height};
            } else if (lp.width != mLayoutSize[0] || lp.height != mLayoutSize[1]) {
                lp.width = mLayoutSize[0];
                lp.height = mLayoutSize[1];
                setLayoutParams(lp);
            }
        }
        super.setImageBitmap(bitmap);
    }
}
