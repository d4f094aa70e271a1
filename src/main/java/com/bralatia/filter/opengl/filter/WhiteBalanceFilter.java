/*
 * Tints each pixel on the GPU: the shader scales red by 1 + 0.2 × temperature and blue by 1 − 0.2
 * × temperature, keeping green and alpha. The uniform's location is looked up once the program
 * exists, and the stored temperature is uploaded before every draw.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Warms the image (more red, less blue) or cools it, keeping green.
 */
public class WhiteBalanceFilter extends AbsOpenGLImageFilter {
    /**
     * With temperature 1, a red of 0.5 becomes 0.6 and a blue of 0.5 becomes 0.4.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float temperature;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * vec3(1.0 + 0.2 * temperature, 1.0, 1.0 - 0.2 * temperature), color.a);\n" +
            "}";
    private int muTemperatureHandle;
    private float mTemperature = 0.0f;

    public WhiteBalanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to -1 (cool) ..1 (warm); 0.5 leaves the image as it is.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        mTemperature = range(Math.round(intensity * 100), -1.0f, 1.0f);
    }

    @Override
    public void onInited() {
        muTemperatureHandle = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    public void onPreDrawArray() {
        // This needs the handle from onInited, so init must come first.
        GLES20.glUniform1f(muTemperatureHandle, mTemperature);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
