/*
 * Shifts the hue while keeping luma. setSpecIntensity turns the strength into an angle in radians,
 * onInited looks up its uniform, and onPreDrawArray sends it on every draw.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

/**
 * Turns the hue by an angle: the chroma plane of YIQ is rotated, brightness stays.
 */
public class HueFilter extends AbsOpenGLImageFilter {
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float hueAdjust;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * color.rgb;\n" +
            "    float c = cos(hueAdjust);\n" +
            "    float s = sin(hueAdjust);\n" +
            "    yiq.yz = vec2(yiq.y * c - yiq.z * s, yiq.y * s + yiq.z * c);\n" +
            "    gl_FragColor = vec4(mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq, color.a);\n" +
            "}";
    private int muHueAdjustHandle;
    private float mHueAdjust = 0.0f;

    public HueFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * 0..1 maps to a turn of 0..360 degrees, held in radians.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        // Turns of 0 and 360 degrees give the same image, so both ends of the strength leave the
        // hue as it is.
        mHueAdjust = (float) Math.toRadians(range(Math.round(intensity * 100), 0.0f, 360.0f));
    }

    @Override
    public void onInited() {
        muHueAdjustHandle = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(muHueAdjustHandle, mHueAdjust);
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {
    }
}
