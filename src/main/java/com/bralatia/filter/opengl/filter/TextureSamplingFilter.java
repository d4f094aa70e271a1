/*
 * Runs two SimpleFilter passes in order through one FilterGroup. The first pass gets a horizontal
 * texel step and the second a vertical one, as a separable sampling kernel needs. initTexelOffsets
 * queues a task on each pass that sets texelWidthOffset and texelHeightOffset from the stored
 * texture size. It is called from onInited, from onTextureSizeChange and on each onDraw, so the
 * uniforms follow the current size. Subclasses can scale the steps by overriding the two ratio
 * getters.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TextureSamplingFilter extends AbsOpenGLImageFilterGroup {

    public TextureSamplingFilter(String horizontalVertexShader,String horizontalFragmentShader,String verticalVertexShader,String verticalFragmentShader) {
      mFilters.add(new SimpleFilter(horizontalVertexShader,horizontalFragmentShader));
      mFilters.add(new SimpleFilter(verticalVertexShader,verticalFragmentShader));
      mGroup = new FilterGroup(mFilters);
      initialise();
    }

    /**
     * Field initialisers run before the constructor body, so this list already exists when the
     * constructor adds the two passes.
     */
    private List<RenderFilterInf> mFilters = new ArrayList<>();

    private FilterGroup mGroup;

    protected FilterGroup getFilterGroup() {
        return mGroup;
    }

    @Override
    public void onInited() {
        super.onInited();
        initTexelOffsets();
    }
    protected void initTexelOffsets() {
        final float ratio = getHorizontalTexelOffsetRatio();
        // The cast requires each entry to be an AbsOpenGLImageFilter, which SimpleFilter is.
        final AbsOpenGLImageFilter filter = (AbsOpenGLImageFilter) mFilters.get(0);
        filter.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(filter.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(filter.getProgram(), "texelHeightOffset");
                // With ratio 1 and a width of 720, the step is 1/720 ≈ 0.00139, which is one texel
                // in normalised coordinates. The height offset of 0 keeps the samples on the same
                // row. Until a size is stored, the width is 0 and the float division gives
                // infinity.
                GLES20.glUniform1f(texelWidthOffsetLocation, ratio / mTextureWidth);
                GLES20.glUniform1f(texelHeightOffsetLocation, 0);
            }
        });
        final float ratio2 = getVerticalTexelOffsetRatio();
        final AbsOpenGLImageFilter filter2 = (AbsOpenGLImageFilter) mFilters.get(1);
        filter2.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(filter2.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(filter2.getProgram(), "texelHeightOffset");
                // This mirrors the first pass: x stays fixed, and the step is ratio2 divided by
                // the height, so this pass samples along columns.
                GLES20.glUniform1f(texelWidthOffsetLocation, 0);
                GLES20.glUniform1f(texelHeightOffsetLocation, ratio2 / mTextureHeight);
            }
        });

    }
    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }
    private float mTextureWidth;
    private float mTextureHeight;
    @Override
    public void onTextureSizeChange(int widht, int height) {
        // The size goes to the group first and is then stored, before the offsets are queued again
        // with the new values.
        mGroup.onTextureSizeChange(widht, height);
        mTextureHeight = height;
        mTextureWidth = widht;
        initTexelOffsets();
    }

    /**
     * Returns the group that was already built in the constructor instead of creating a new one.
     */
    @Override
    protected FilterGroup createFilterGroup() {
        return mGroup;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        initTexelOffsets();
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Intensity calls are ignored for both overloads.
     */
    @Override
    public void setSpecIntensity(float specIntensity){

    }
    @Override
    public void setSpecIntensity(int index, float specIntensity){

    }
}
