/*
 * Chains filters so that each one's output is the next one's input. init(), onInited() and
 * destroy() fan out to the members, and the setters pass their values on; the group keeps the
 * texture size and source texture for its own use. onDraw(int) picks the full quad or each added
 * mapping and calls onDraw(int, FloatBuffer, FloatBuffer). That method saves the caller's
 * framebuffer, viewport and clear colour, runs every member but the last into framebuffers from
 * prepareFrameBuffers, then restores that state for the last member. The framebuffers last across
 * draws until their count or size changes or destroy() runs.
 */
package com.bralatia.filter.opengl.filter;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs its filters one after another: each pass but the last draws into a framebuffer texture of
 * the texture size, which the next pass reads; the last pass draws into the framebuffer that was
 * bound when the group was drawn. Every member sees the group's original input as its source
 * texture.
 */
@SuppressLint("WrongCall")
public class FilterGroup implements RenderFilterGroupInf {
    /**
     * Clip-space corners from bottom-left through bottom-right and top-left to top-right, so the
     * quad fills the viewport.
     */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * A framebuffer texture has its first row at the bottom, so unlike a bitmap texture t runs
     * with y.
     */
    private static final float[] FRAME_TEXTURE = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private List<RenderFilterInf> mFilters;
    private List<TextureMapping> mMappings = new ArrayList<TextureMapping>();
    private FloatBuffer mCubeBuffer = toBuffer(CUBE);
    private FloatBuffer mTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private FloatBuffer mFrameTextureBuffer = toBuffer(FRAME_TEXTURE);
    /**
     * Intermediate targets, one for each pass but the last, with each framebuffer's texture at the
     * same index. Both arrays are null until the first multi-pass draw and again after destroy().
     */
    private int[] mFrameBuffers;
    private int[] mFrameTextures;
    private int mFrameWidth;
    private int mFrameHeight;
    private int mTextureWidth;
    private int mTextureHeight;
    private int mSourceTexture = -1;
    private boolean mIsInited;

    public FilterGroup(List<RenderFilterInf> filters) {
        mFilters = filters;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Each float takes four bytes. The position goes back to 0 so that the buffer is read from
        // its first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void init() {
        for (RenderFilterInf filter : mFilters) {
            filter.init();
        }
        mIsInited = true;
    }

    @Override
    public void onInited() {
        for (RenderFilterInf filter : mFilters) {
            filter.onInited();
        }
    }

    @Override
    public boolean isInited() {
        return mIsInited;
    }

    @Override
    public void destroy() {
        for (RenderFilterInf filter : mFilters) {
            filter.destroy();
        }
        deleteFrameBuffers();
        mIsInited = false;
    }

    @Override
    public void onDraw(int textureId) {
        // With no mappings the whole quad is drawn once. Otherwise the whole chain runs once per
        // mapping, each time with freshly built buffers.
        if (mMappings.isEmpty()) {
            onDraw(textureId, mCubeBuffer, mTextureBuffer);
        } else {
            for (TextureMapping mapping : mMappings) {
                onDraw(textureId, toBuffer(mapping.getVertex()), toBuffer(mapping.getTextureCoordinate()));
            }
        }
    }

    /**
     * textureBuffer picks the input area for the first pass and cubeBuffer places the result in
     * the last pass; the passes between cover their whole framebuffer.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int count = mFilters.size();
        // A single member needs no framebuffer and draws straight into the caller's target.
        if (count == 1) {
            mFilters.get(0).onDraw(textureId, cubeBuffer, textureBuffer);
            return;
        }
        // The passes rebind the framebuffer, viewport and clear colour, so the caller's values are
        // read first and put back for the last pass. Without this, the final result would land in
        // an intermediate texture.
        int[] target = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float[] clearColor = new float[4];
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, clearColor, 0);
        // There is one framebuffer fewer than there are filters: two filters, as in the box blur,
        // need one, and three need two.
        prepareFrameBuffers(count - 1);
        int input = textureId;
        for (int i = 0; i < count - 1; i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
            // Each framebuffer is cleared to transparent black so that parts a pass does not cover
            // hold nothing from an earlier frame.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Only the first pass uses the caller's texture coordinates, to choose the input area.
            // Later passes read a whole framebuffer, and every pass here fills its framebuffer
            // with the full quad.
            mFilters.get(i).onDraw(input, mCubeBuffer, i == 0 ? textureBuffer : mFrameTextureBuffer);
            input = mFrameTextures[i];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        // The last pass reads the last framebuffer texture but places its quad with the caller's
        // cubeBuffer.
        mFilters.get(count - 1).onDraw(input, cubeBuffer, mFrameTextureBuffer);
    }

    /**
     * (Re)creates the framebuffers when their count or size no longer fits. Before any texture
     * size is known they take the current viewport's size.
     */
    private void prepareFrameBuffers(int count) {
        int width = mTextureWidth;
        int height = mTextureHeight;
        // The viewport read here is still the caller's, because onDraw calls this before binding
        // any framebuffer.
        if (width <= 0 || height <= 0) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            width = viewport[2];
            height = viewport[3];
        }
        // When the count and size match, the existing framebuffers are kept, so steady drawing
        // creates nothing.
        if (mFrameBuffers != null && mFrameBuffers.length == count
                && mFrameWidth == width && mFrameHeight == height) {
            return;
        }
        deleteFrameBuffers();
        mFrameWidth = width;
        mFrameHeight = height;
        mFrameBuffers = new int[count];
        mFrameTextures = new int[count];
        GLES20.glGenFramebuffers(count, mFrameBuffers, 0);
        GLES20.glGenTextures(count, mFrameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTextures[i]);
            // Null data allocates storage without filling it; each pass clears it before drawing.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // In OpenGL ES 2.0, clamp-to-edge with no mipmaps keeps a texture of any size
            // complete. Linear filtering lets samples taken between texels mix them.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void deleteFrameBuffers() {
        if (mFrameBuffers != null) {
            GLES20.glDeleteTextures(mFrameTextures.length, mFrameTextures, 0);
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
            mFrameTextures = null;
        }
    }

    /**
     * The view size is only forwarded to the members: the framebuffers follow the texture size,
     * not the view size.
     */
    @Override
    public void onViewChange(int width, int height) {
        for (RenderFilterInf filter : mFilters) {
            filter.onViewChange(width, height);
        }
    }

    @Override
    public void onTextureSizeChange(int textureWidth, int textureHeight) {
        // A new size makes the next multi-pass draw rebuild the framebuffers.
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        for (RenderFilterInf filter : mFilters) {
            filter.onTextureSizeChange(textureWidth, textureHeight);
        }
    }

    @Override
    public void setSpecIntensity(float intensity) {
        // Every member gets the same strength, so both passes of a two-pass blur widen together.
        for (RenderFilterInf filter : mFilters) {
            filter.setSpecIntensity(intensity);
        }
    }

    @Override
    public void setSpecIntensity(int index, float intensity) {
        // List.get throws IndexOutOfBoundsException for an index outside 0..size-1.
        mFilters.get(index).setSpecIntensity(intensity);
    }

    @Override
    public void setTextureAngle(int angle) {
        for (RenderFilterInf filter : mFilters) {
            filter.setTextureAngle(angle);
        }
    }

    @Override
    public void setSourceTexture(int textureId) {
        // Members read the group's original input from here, even though the input they draw from
        // is a framebuffer texture.
        mSourceTexture = textureId;
        for (RenderFilterInf filter : mFilters) {
            filter.setSourceTexture(textureId);
        }
    }

    @Override
    public int getSourceTexture() {
        return mSourceTexture;
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> mappings) {
        // New mappings are added to those already held; each later onDraw(int) draws once per
        // mapping.
        mMappings.addAll(mappings);
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        mMappings.add(mapping);
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        for (RenderFilterInf filter : mFilters) {
            filter.setDeviceOrientation(orientation);
        }
    }

    @Override
    public void setMirrorVertical(boolean isMirror) {
        for (RenderFilterInf filter : mFilters) {
            filter.setMirrorVertical(isMirror);
        }
    }

    @Override
    public int getFilterCount() {
        return mFilters.size();
    }

    /**
     * The list itself; members may be groups as well as single filters.
     */
    @Override
    public List getFilters() {
        return mFilters;
    }

    /**
     * Borders are not drawn for groups.
     */
    @Override
    public void setBoarder(float[] boarder) {
    }

    @Override
    public void setBoarderEnable(boolean enable) {
    }
}
