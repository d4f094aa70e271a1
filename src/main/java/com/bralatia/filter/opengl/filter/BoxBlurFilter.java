package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A 9-texel box blur: a BlurFilterHorizontal pass and then a BlurFilterVertical pass.
 */
public class BoxBlurFilter extends AbsOpenGLImageFilterGroup {

    public BoxBlurFilter() {
        initialise();
    }

    @Override
    protected FilterGroup createFilterGroup() {
        List<RenderFilterInf> filters = new ArrayList<>();
        filters.add(new BlurFilterHorizontal());
        filters.add(new BlurFilterVertical());
        return new FilterGroup(filters);
    }

    /**
     * Averages 9 texels along one axis: the centre alone, and four pairs read between two
     * texels, so each counts twice.
     */
    abstract static class BlurPass extends AbsOpenGLImageFilter {
        private final boolean mIsHorizontal;
        private int muTexelWidthOffsetHandle;
        private int muTexelHeightOffsetHandle;
        private int mTextureWidth;
        private int mTextureHeight;
        private float mBlurSize = 1.0f;

        BlurPass(boolean isHorizontal) {
            super(GaussianBlurFilter.blurVertexShader(1.5f, 3.5f),
                    GaussianBlurFilter.blurFragmentShader(1.0f / 9, 2.0f / 9, 2.0f / 9));
            mIsHorizontal = isHorizontal;
        }

        @Override
        public void onInited() {
            muTexelWidthOffsetHandle = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
            muTexelHeightOffsetHandle = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        }

        @Override
        public void onPreDrawArray() {
            // One texel of a side is 1 / its size; before a size is known the step is 0.
            float width = mIsHorizontal && mTextureWidth > 0 ? mBlurSize / mTextureWidth : 0;
            float height = !mIsHorizontal && mTextureHeight > 0 ? mBlurSize / mTextureHeight : 0;
            GLES20.glUniform1f(muTexelWidthOffsetHandle, width);
            GLES20.glUniform1f(muTexelHeightOffsetHandle, height);
        }

        @Override
        public void onTextureSizeChange(int width, int height) {
            super.onTextureSizeChange(width, height);
            mTextureWidth = width;
            mTextureHeight = height;
        }

        /**
         * 0..1 widens the sampling step from 0 (no blur) to 2 texels.
         */
        @Override
        public void setSpecIntensity(float intensity) {
            mBlurSize = intensity * 2.0f;
        }

        @Override
        public void setTextureAngle(int angle) {
        }

        @Override
        public void addVertextAndTextureCoordinate(Collection textureMapping) {
        }
    }

    public static class BlurFilterHorizontal extends BlurPass {
        public BlurFilterHorizontal() {
            super(true);
        }
    }

    public static class BlurFilterVertical extends BlurPass {
        public BlurFilterVertical() {
            super(false);
        }
    }
}
