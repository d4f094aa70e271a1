package com.bralatia.filter.opengl.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.bralatia.filter.opengl.filter.RenderFilterInf;
import com.bralatia.filter.opengl.utils.OpenGLUtils;
import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap through one filter into the current surface, for PixelBuffer. The source rect
 * (0..1) of the bitmap is turned clockwise by sourceToBoardAngle to fill the surface.
 */
public class STEGLFilterRender implements GLSurfaceView.Renderer {
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private Bitmap mSource;
    private int mSourceToScreenAngle;
    private RenderFilterInf mFilter;
    private int mTexture = -1;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mTextureBuffer;

    public STEGLFilterRender(Bitmap source, int sourceToBoardAngle, int sourceToScreenAngle, RectF srcRectF) {
        mSource = source;
        mSourceToScreenAngle = sourceToScreenAngle;
        mCubeBuffer = toBuffer(CUBE);
        mTextureBuffer = toBuffer(TextureRotationUtil.getImageCoordinateRotation(sourceToBoardAngle, srcRectF));
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setFilter(RenderFilterInf filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Transparent, so a result that keeps its alpha shows no background.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mTexture = OpenGLUtils.loadTexture(mSource, -1);
        mFilter.init();
        mFilter.setDeviceOrientation(mSourceToScreenAngle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mFilter.onViewChange(width, height);
        mFilter.onTextureSizeChange(mSource.getWidth(), mSource.getHeight());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mFilter.setSourceTexture(mTexture);
        mFilter.onDraw(mTexture, mCubeBuffer, mTextureBuffer);
    }

    /**
     * Frees the texture and the filter at once, so it must run while the surface's context is
     * still current.
     */
    public void destroy() {
        OpenGLUtils.deleteTexture(mTexture);
        mTexture = -1;
        mFilter.destroy();
    }
}
