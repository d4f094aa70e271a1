package com.bralatia.tattoo.filter;

import android.content.Context;

import com.bralatia.filter.opengl.filter.ShaderDecoder;

import java.io.InputStream;

/**
 * Stand-in for the decoder of the filter presets' encoded shaders. Those shaders and their
 * configs are not shipped with this project, and no decoder is written for them: decode always
 * fails, so a preset ends in the editor's "filter failed" message.
 */
public class TattooDecoder implements ShaderDecoder {

    @Override
    public String decode(Context context, InputStream shader) {
        throw new UnsupportedOperationException("the encoded filter shaders are not shipped");
    }
}
