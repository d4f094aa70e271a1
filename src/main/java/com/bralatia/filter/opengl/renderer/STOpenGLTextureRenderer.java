package com.bralatia.filter.opengl.renderer;

import android.graphics.Bitmap;

/**
 * A renderer whose input is a bitmap, uploaded as a texture on the GL thread.
 */
public interface STOpenGLTextureRenderer extends STOpenGLRenderer {

    void setBitmap(Bitmap bitmap);
}
