/*
 * Turns a shader input stream into GLSL source text, with a Context passed to the implementation.
 */
package com.bralatia.filter.opengl.filter;

import android.content.Context;

import java.io.InputStream;

public interface ShaderDecoder {
    String decode( Context context, InputStream shader);
}
