/*
 * Bends the image sideways in the vertex shader by shifting each vertex's x texture coordinate by
 * sin((y+0.1)*-0.2)*y. The fragment shader then samples at the shifted coordinate. Because the
 * shift is computed per vertex, fragments only see it interpolated between vertices.
 * onPreDrawArray uploads fixed values for the three wave uniforms. The shader places positions
 * with no matrix applied.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

public class WaterWaveFilter extends AbsOpenGLImageFilter {
    private int muWaveHeightHandle;
    private int muWaveTimeHandle;
    private int muWaveWidthHandle;

    /**
     * At y = 0 the shift is 0. At y = 1, sin(1.1*-0.2) = sin(-0.22) ≈ -0.218, so x moves left by
     * about 0.218. The freq, amp and time locals are constants inside the shader.
     */
    private static final String WAVE_VERTEX ="attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float waveTime;\n" +
            "uniform float waveWidth;\n" +
            "uniform float waveHeight;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "\tfloat freq=-0.5;\n" +
            "\tfloat amp=-0.2;\n" +
            "\tfloat time=0.1;\n" +
            "\tvec4 textureTransform=vec4(inputTextureCoordinate);\n" +
            "\t\ttextureTransform.x=inputTextureCoordinate.x+sin((inputTextureCoordinate.y+time)*amp)* inputTextureCoordinate.y;\n" +
            "\tgl_Position = position;\n" +
            "\ttextureCoordinate=textureTransform.xy;\n" +
            "}\n";
    private static final String WAVE_FRAGMENT="varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";


    public WaterWaveFilter() {
        super(WAVE_VERTEX, WAVE_FRAGMENT);
    }

    @Override
    public void setTextureAngle(int angle) {

    }

    /**
     * Coordinate mappings are ignored; drawing uses whatever the base class holds.
     */
    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {

    }

    @Override
    public void onPreDrawArray() {
        // These are constant values, so the wave uniforms are identical on every frame.
        GLES20.glUniform1f(muWaveTimeHandle,0.5f);
        GLES20.glUniform1f(muWaveHeightHandle,1.0f);
        GLES20.glUniform1f(muWaveWidthHandle,0.6f);
    }

    @Override
    public void onInited() {
        muWaveHeightHandle=GLES20.glGetUniformLocation(getProgram(),"waveHeight");
        muWaveWidthHandle=GLES20.glGetUniformLocation(getProgram(),"waveWidth");
        muWaveTimeHandle=GLES20.glGetUniformLocation(getProgram(),"waveTime");
    }
}
