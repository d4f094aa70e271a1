/*
 * Brightens or darkens by multiplying the colour by a power of two. The exponent comes from
 * setSpecIntensity, its uniform handle from onInited, and onPreDrawArray sends it before each
 * draw.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Scales the colours by a power of two, as a change of exposure in stops.
 */
public class ExposureFilter extends AbsOpenGLImageFilter {
    /**
     * One stop doubles each channel, so 0.3 becomes 0.6 at exposure 1 and 0.075 at -2. Black stays
     * black at any exposure, and alpha is not scaled.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);\n" +
            "}";
    private int muExposureHandle;
    private float mExposure = 0.0f;

    public ExposureFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to -2..2 stops; 0.5 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        // The strength is rounded to a whole percent first, so finer steps in it do not move the
        // exposure.
        mExposure = range(Math.round(intensity * 100), -2.0f, 2.0f);
    }

    @Override
    public void onInited() {
        muExposureHandle = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(muExposureHandle, mExposure);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
