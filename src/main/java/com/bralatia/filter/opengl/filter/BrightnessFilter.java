/*
 * Brightens or darkens a picture by shifting red, green and blue by one amount while alpha stays
 * as it is. setSpecIntensity turns a 0..1 strength into that amount, onInited finds its uniform,
 * and onPreDrawArray sends it on each draw.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Adds the same amount to red, green and blue.
 */
public class BrightnessFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";
    private int muBrightnessHandle;
    private float mBrightness = 0.0f;

    public BrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to -0.5..0.5; 0.5 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        // The strength is rounded to a whole percent first, so values such as 0.501 and 0.504 both
        // become 50 and give the same brightness.
        mBrightness = range(Math.round(intensity * 100), -0.5f, 0.5f);
    }

    @Override
    public void onInited() {
        muBrightnessHandle = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onPreDrawArray() {
        // The value is sent on every draw, so a strength set before init() or between draws shows
        // on the next draw.
        GLES20.glUniform1f(muBrightnessHandle, mBrightness);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
