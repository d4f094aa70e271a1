/*
 * Applies a lookup-style shader on top of FreedomFilter that takes two extra texture-coordinate
 * attributes and a fixed set of uniform values. The constructor fills a direct float buffer with
 * an unrotated quad of texture coordinates. onInited looks up the attribute and uniform locations
 * once the program exists. onPreDrawArray then points both extra attributes at that one buffer and
 * uploads constant uniforms before each draw. The handles are only filled in by onInited, so it
 * has to run before the first onPreDrawArray.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class RetricaLookupFilter extends FreedomFilter {

    private int maInputTextureCoordinate2Handle;
    private int maInputTextureCoordinate3Handle;

    private int muIntensityEditModeHandle;
    private int muIntensityHandle;
    private int muFlipHorizontallyHandle;
    private int muFlipVerticallyHandle;
    private int muStyleHandle;
    private int muDebugHandle;

    private FloatBuffer mTextureCoordinateBuffer;
    /**
     * Arrays.copyOf gives this filter its own array, so the shared TextureRotationUtil table is
     * never written through it.
     */
    private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION, TextureRotationUtil.TEXTURE_NO_ROTATION.length);


    public RetricaLookupFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        initTextCoordinateBuffer();
    }

    private void initTextCoordinateBuffer() {
        // Each float takes 4 bytes, and native order is used because GL reads the buffer memory
        // directly. Resetting the position to 0 after the put makes GL read from the first
        // coordinate.
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mTextureCoordinateBuffer.put(IMAGE)).position(0);

    }

    /**
     * Rotation is ignored; the extra coordinates always come from the fixed unrotated buffer.
     */
    @Override
    public void setTextureAngle(int angle) {

    }


    @Override
    public void onInited() {
        super.onInited();
        maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        maInputTextureCoordinate3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        muIntensityEditModeHandle = GLES20.glGetUniformLocation(getProgram(), "intensityEditMode");
        muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");
        muFlipHorizontallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipHorizontally");
        muFlipVerticallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipVertically");
        muStyleHandle = GLES20.glGetUniformLocation(getProgram(), "style");
        muDebugHandle = GLES20.glGetUniformLocation(getProgram(), "debug");

    }

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
        // Both attributes read the same tightly packed buffer (2 floats per vertex, stride 0), so
        // inputTextureCoordinate2 and inputTextureCoordinate3 receive identical, unrotated values.
        GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glVertexAttribPointer(maInputTextureCoordinate3Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate3Handle);
        // These values are constants (intensity 0.9, style 3, all flags 0), so nothing outside
        // this method can change them between draws.
        GLES20.glUniform1f(muIntensityHandle, 0.9f);
        GLES20.glUniform1i(muDebugHandle, 0);
        GLES20.glUniform1i(muFlipHorizontallyHandle, 0);
        GLES20.glUniform1i(muFlipVerticallyHandle, 0);
        GLES20.glUniform1i(muStyleHandle, 3);
        GLES20.glUniform1i(muIntensityEditModeHandle, 0);
    }


}
