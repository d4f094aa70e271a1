/*
 * Single-axis filter pass whose shaders are read from raw resources looked up by name. Each draw,
 * onPreDrawArray sets a fixed texel offset on either the width or the height axis, chosen by the
 * rotation held in the base class. It also passes the value from setSpecIntensity as
 * distanceNormalizationFactor.
 */
package com.bralatia.filter.opengl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.io.IOException;
import java.util.Collection;

public class BilateralFilter extends AbsOpenGLImageFilter {
    private int muTexelWidthOffsetHandle;
    private int muTexelHeightOffsetHandle;
    private float mTextelWidthOffset;
    private float mTextelHeightOffset;
    private float mDistanceNormalizationFactor;


    /**
     * The angle is ignored; the axis choice comes from the base rotation set through setRoatation.
     */
    @Override
    public void setTextureAngle(int angle) {
    }

    /**
     * Runs each draw with the program current, and only one offset is non-zero: rotation -90 gives
     * abs 90 and the height offset, 180 gives the width offset, and since only exactly 90 or 270
     * switch axis, 450 also uses width.
     */
    @Override
    public void onPreDrawArray() {
        float rotation = Math.abs(getRotation());
        float texelWidthOffset = 0;
        float texelHeightOffset = 0;
        // sample along the other axis when the image is rotated a quarter turn
        if (rotation == 90 || rotation == 270) {
            texelHeightOffset = 0.004595588f;
        } else {
            texelWidthOffset = 0.004595588f;
        }
        GLES20.glUniform1f(muTexelHeightOffsetHandle, texelHeightOffset);
        GLES20.glUniform1f(muTexelWidthOffsetHandle, texelWidthOffset);
        // Sends the last setSpecIntensity value, which is 0 until that method is first called.
        GLES20.glUniform1f(muDistanceNormalizationFactorHandle, mSpecIntensity);
    }

    /**
     * Shader sources are read from raw resources in the app's own package, with their ids found by
     * name at run time; an IOException from reading them reaches the caller.
     */
    public BilateralFilter(Context context) throws IOException {
        super(OpenGLUtils.loadRawSource(context, context.getResources().getIdentifier
                        ("com_rcplatform_filter_vertex_shader_bilateral", "raw", context.getPackageName()))
                , OpenGLUtils.loadRawSource(context, context.getResources().getIdentifier
                        ("com_rcplatform_filter_fragment_shader_bilateral", "raw", context.getPackageName())));
    }

    @Override
    public void onInited() {
        // Called from the base init once the program is built; these names must match uniforms in
        // the loaded shaders.
        muTexelWidthOffsetHandle = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        muTexelHeightOffsetHandle = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        muDistanceNormalizationFactorHandle = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
    }

    private int muDistanceNormalizationFactorHandle;
    private int mWidth, mHeight;


    @Override
    public void onTextureSizeChange(int widht, int height) {
        super.onTextureSizeChange(widht, height);
        mWidth = widht;
        mHeight = height;
    }


    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> mappings) {

    }

    private float mSpecIntensity;

    /**
     * The value is only stored here and reaches the shader at the next draw through
     * onPreDrawArray.
     */
    @Override
    public void setSpecIntensity(float degree) {
        super.setSpecIntensity(degree);
        mSpecIntensity = degree;
        Log.e(TAG, "spec intensity is " + degree);
    }

}
