package com.bralatia.filter.opengl.filter;

import com.bralatia.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * A GL filter as the renderers drive it: init() and the draw calls run on the GL thread, the
 * setters may run before init().
 */
public interface RenderFilterInf {

    void destroy();

    void init();

    /**
     * Draws with the filter's own mappings, or a full-screen quad when it has none.
     */
    void onDraw(int textureId);

    void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

    void onViewChange(int width, int height);

    /**
     * @param intensity 0..1
     */
    void setSpecIntensity(float intensity);

    void onTextureSizeChange(int textureWidth, int textureHeight);

    void setTextureAngle(int angle);

    /**
     * Called from init() once the program is built.
     */
    void onInited();

    void addVertextAndTextureCoordinate(Collection<TextureMapping> mappings);

    void addVertextAndTextureCoordinate(TextureMapping mapping);

    /**
     * The original, unfiltered input texture of this draw.
     */
    void setSourceTexture(int textureId);

    int getSourceTexture();

    boolean isInited();

    /**
     * @param orientation 0, 90, 180 or 270
     */
    void setDeviceOrientation(int orientation);

    void setMirrorVertical(boolean isMirror);

    void setBoarder(float[] boarder);

    void setBoarderEnable(boolean enable);
}
