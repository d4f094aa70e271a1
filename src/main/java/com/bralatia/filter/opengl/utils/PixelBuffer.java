package com.bralatia.filter.opengl.utils;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

/**
 * An offscreen EGL pbuffer surface of a fixed size with a GLES 2.0 context, made current on the
 * thread that creates it. Use it, and destroy it, on that same thread.
 */
public class PixelBuffer {
    private final int mWidth;
    private final int mHeight;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLSurface mSurface;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mDisplay, version, 0, version, 1);
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        EGL14.eglChooseConfig(mDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mContext = EGL14.eglCreateContext(mDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        mSurface = EGL14.eglCreatePbufferSurface(mDisplay, configs[0], surfaceAttributes, 0);
        EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    /**
     * Creates the renderer's GL objects and tells it the surface size. EGL14 has no GL10 or
     * khronos EGLConfig, so both arguments are null.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    /**
     * Draws one frame and reads it back, top row first.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(null);
        int rowBytes = mWidth * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(rowBytes * mHeight);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // GL returns the bottom row first; RGBA bytes are the memory layout of ARGB_8888.
        byte[] read = new byte[rowBytes * mHeight];
        pixels.get(read);
        byte[] flipped = new byte[read.length];
        for (int row = 0; row < mHeight; row++) {
            System.arraycopy(read, row * rowBytes, flipped, (mHeight - 1 - row) * rowBytes, rowBytes);
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(flipped));
        return bitmap;
    }

    /**
     * Frees the surface and context. The display stays initialised, since other GL users of the
     * process share it.
     */
    public void destroy() {
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mDisplay, mSurface);
        EGL14.eglDestroyContext(mDisplay, mContext);
        EGL14.eglReleaseThread();
    }
}
