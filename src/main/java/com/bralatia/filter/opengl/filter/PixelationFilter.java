package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Shows the image as square blocks, each with the colour at its centre.
 */
public class PixelationFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 blockSize;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 center = (floor(textureCoordinate / blockSize) + 0.5) * blockSize;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, center);\n" +
            "}";
    private int muBlockSizeHandle;
    private float mPixel = 1.0f;
    private int mTextureWidth;
    private int mTextureHeight;

    public PixelationFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to blocks of 1..50 texels a side; 1 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        mPixel = range(Math.round(intensity * 100), 1.0f, 50.0f);
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        super.onTextureSizeChange(width, height);
        mTextureWidth = width;
        mTextureHeight = height;
    }

    @Override
    public void onInited() {
        muBlockSizeHandle = GLES20.glGetUniformLocation(getProgram(), "blockSize");
    }

    @Override
    public void onPreDrawArray() {
        // A block is a share of the texture's sides; before a size is known one block is the whole.
        GLES20.glUniform2f(muBlockSizeHandle, mPixel / Math.max(mTextureWidth, 1),
                mPixel / Math.max(mTextureHeight, 1));
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
