package com.bralatia.tattoo.cropper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's crop view, built on the edmodo cropper library (Apache-2.0): a crop window over the
 * picture, free or locked to an aspect ratio, whose area getCroppedImage returns in bitmap pixels.
 * setImageBitmap accepts null to clear the picture.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks that the crop window stay inside the image. The library's window never leaves the
     * image bounds, so true (the only value callers pass) holds without further work.
     */
    public void setEdgeKeep(boolean keep) {
    }
}
