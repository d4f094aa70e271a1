/*
 * Passes two RGBA colours, cyan (0,1,1,1) and red (1,0,0,1) by default, to a FreedomFilter shader
 * as the uColorGB and uColorRed uniforms. The setters convert packed Android colour ints into
 * these arrays. onPreDrawArray uploads the current arrays on every draw, so a change takes effect
 * on the next frame.
 */
package com.bralatia.filter.opengl.filter;

import android.graphics.Color;
import android.opengl.GLES20;

public class ThreeDFilter extends FreedomFilter {

    private float[] mColorGB = {0.0f,1.0f,1.0f,1.0f};
    private float[] mColorRed = {1.0f,0.0f,0.0f,1.0f};

    private int mUColorGBHandle;
    private int mUColorRedHandle;

    public ThreeDFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInited() {
        super.onInited();
        mUColorGBHandle = GLES20.glGetUniformLocation(getProgram(), "uColorGB");
        mUColorRedHandle = GLES20.glGetUniformLocation(getProgram(), "uColorRed");
    }

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
        GLES20.glUniform4fv(mUColorGBHandle,1,mColorGB,0);
        GLES20.glUniform4fv(mUColorRedHandle,1,mColorRed,0);
    }

    public void setColorGB(int colorGB){
        buildColorVec4(colorGB,mColorGB);
    }

    /**
     * Each 0..255 channel is divided by 255; for example, 0xFF808080 gives 128/255 ≈ 0.502 for r,
     * g and b. Alpha is always written as 1, whatever the input alpha.
     */
    private void buildColorVec4(int color, float[] colorVec4) {
        int colorRed = Color.red(color);
        int colorGreen = Color.green(color);
        int colorBlue = Color.blue(color);
        Color.alpha(color);
        colorVec4[0] = colorRed/255.0f;
        colorVec4[1] = colorGreen/255.0f;
        colorVec4[2] = colorBlue/255.0f;
        colorVec4[3] = 1.0f;
    }

    public void setColorRed(int colorRed){
        buildColorVec4(colorRed,mColorRed);
    }
}
