/*
 * Sharpens each texel against its four neighbours. setSpecIntensity sets the strength,
 * onTextureSizeChange records the size from which onPreDrawArray works out one texel's step, and
 * onInited finds both uniforms before that.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Sharpens by taking the four neighbouring texels, scaled by the sharpness, off the centre one.
 */
public class SharpenFilter extends AbsOpenGLImageFilter {
    /**
     * The weights add up to one: 1 + 4s for the centre and -s for each of the four neighbours, so
     * flat areas stay unchanged. With s = 1, a centre of 0.6 among neighbours of 0.5 gives 0.6 × 5
     * − 2.0 = 1.0, raising the edge.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 texelSize;\n" +
            "uniform float sharpness;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 around = texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb;\n" +
            "    gl_FragColor = vec4(color.rgb * (1.0 + 4.0 * sharpness) - around * sharpness, color.a);\n" +
            "}";
    private int muTexelSizeHandle;
    private int muSharpnessHandle;
    private float mSharpness = 0.0f;
    private int mTextureWidth;
    private int mTextureHeight;

    public SharpenFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to a sharpness of 0..2; 0 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        // The strength is rounded to a whole percent before mapping, so strengths closer than 0.01
        // sharpen alike.
        mSharpness = range(Math.round(intensity * 100), 0.0f, 2.0f);
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        super.onTextureSizeChange(width, height);
        // The size is kept here because the texel step needs it at draw time.
        mTextureWidth = width;
        mTextureHeight = height;
    }

    @Override
    public void onInited() {
        muTexelSizeHandle = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        muSharpnessHandle = GLES20.glGetUniformLocation(getProgram(), "sharpness");
    }

    @Override
    public void onPreDrawArray() {
        // One texel is 1 / width across and 1 / height down. Math.max stops a zero size from
        // dividing by zero, which makes the step the whole texture until a size arrives.
        GLES20.glUniform2f(muTexelSizeHandle, 1.0f / Math.max(mTextureWidth, 1), 1.0f / Math.max(mTextureHeight, 1));
        GLES20.glUniform1f(muSharpnessHandle, mSharpness);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
