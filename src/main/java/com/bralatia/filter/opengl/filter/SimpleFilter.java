/*
 * Wraps a vertex and fragment shader pair in AbsOpenGLImageFilter with every hook left empty, so
 * drawing relies entirely on the base class. TextureSamplingFilter and UnsharpenFilter use it as a
 * plain pass stage.
 */
package com.bralatia.filter.opengl.filter;

import java.util.Collection;

public class SimpleFilter extends AbsOpenGLImageFilter {

    public SimpleFilter(String vertex, String fragment) {
        super(vertex, fragment);
    }

    @Override
    public void setTextureAngle(int angle) {

    }

    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {

    }

    @Override
    public void onPreDrawArray() {

    }

    @Override
    public void onInited() {

    }
}
