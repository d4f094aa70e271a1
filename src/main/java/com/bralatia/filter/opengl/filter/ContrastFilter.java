/*
 * Changes contrast by one factor that setSpecIntensity sets, onInited looks up as a uniform and
 * onPreDrawArray sends on every draw; alpha is left alone.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Spreads the colours away from mid grey, or pulls them towards it.
 */
public class ContrastFilter extends AbsOpenGLImageFilter {
    /**
     * Each channel's distance from 0.5 is multiplied by contrast: with 2, 0.75 becomes 1.0 and
     * 0.25 becomes 0.0; with 0, every channel becomes 0.5, a flat grey.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";
    private int muContrastHandle;
    private float mContrast = 1.0f;

    public ContrastFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to a factor of 0..2; 0.5 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        // The strength is rounded to a whole percent before it is mapped, so steps under 0.01
        // change nothing.
        mContrast = range(Math.round(intensity * 100), 0.0f, 2.0f);
    }

    @Override
    public void onInited() {
        muContrastHandle = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(muContrastHandle, mContrast);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
