/*
 * Holds a FilterGroup and forwards the drawing, lifecycle and setting calls to it, so a subclass
 * only has to supply the group through createFilterGroup. The subclass must call initialise()
 * before any other method. Until then mFilterGroup is null and each forwarded call throws
 * NullPointerException. The two outline setters are not forwarded and do nothing for a group.
 */
package com.bralatia.filter.opengl.filter;

import com.bralatia.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.List;

public abstract class AbsOpenGLImageFilterGroup implements RenderFilterGroupInf {
    private FilterGroup mFilterGroup;

    /**
     * Final, so subclasses cannot change this setup; calling it again replaces the group by plain
     * assignment, without destroying the previous one.
     */
    protected final void initialise() {
        this.mFilterGroup = this.createFilterGroup();
    }

    @Override
    public void destroy() {
        // Forwarded as is; this wrapper holds no GL objects of its own.
        mFilterGroup.destroy();
    }

    @Override
    public void init() {
        mFilterGroup.init();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        mFilterGroup.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDraw(int textureId) {
        mFilterGroup.onDraw(textureId);
    }

    @Override
    public void onViewChange(int widht, int height) {
        mFilterGroup.onViewChange(widht, height);
    }

    @Override
    public void onInited() {
        mFilterGroup.onInited();
    }

    @Override
    public void setSpecIntensity(float degree) {
        mFilterGroup.setSpecIntensity(degree);
    }

    @Override
    public void setTextureAngle(int angle) {
        mFilterGroup.setTextureAngle(angle);
    }

    @Override
    public void onTextureSizeChange(int widht, int height) {
        mFilterGroup.onTextureSizeChange(widht, height);
    }

    @Override
    public void setSourceTexture(int texture) {
        mFilterGroup.setSourceTexture(texture);
    }

    @Override
    public int getSourceTexture() {
        return mFilterGroup.getSourceTexture();
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping mapping) {
        mFilterGroup.addVertextAndTextureCoordinate(mapping);
    }

    @Override
    public void setSpecIntensity(int index, float degree) {
        mFilterGroup.setSpecIntensity(index, degree);
    }

    @Override
    public int getFilterCount() {
        return mFilterGroup.getFilterCount();
    }

    @Override
    public List<AbsOpenGLImageFilter> getFilters() {
        return mFilterGroup.getFilters();
    }

    @Override
    public boolean isInited() {
        return mFilterGroup.isInited();
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        mFilterGroup.setDeviceOrientation(orientation);
    }

    @Override
    public void setMirrorVertical(boolean isMirror) {
        mFilterGroup.setMirrorVertical(isMirror);
    }

    /**
     * Called once per initialise(); every method here delegates to the returned group, so it must
     * not be null.
     */
    protected abstract FilterGroup createFilterGroup();

    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> mappings) {
        mFilterGroup.addVertextAndTextureCoordinate(mappings);
    }

    /**
     * Outline settings are dropped at the group level and not passed on to the wrapped filters.
     */
    @Override
    public void setBoarder(float[] boarder) {

    }

    @Override
    public void setBoarderEnable(boolean enable) {

    }
}
