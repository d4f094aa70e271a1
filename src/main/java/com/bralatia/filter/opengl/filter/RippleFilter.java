/*
 * Distorts the image with a radial ripple computed per pixel in the fragment shader.
 * onTextureSizeChange stores the texture size, and onPreDrawArray passes it as the resolution
 * uniform together with a fixed time of 20. Because the time never changes, the ripple is the same
 * still pattern on every frame. onInited must run first to fetch the two uniform locations.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import java.util.Collection;

public class RippleFilter extends AbsOpenGLImageFilter {
    private int muTimeHandle;
    private int muResolutionHandle;

    /**
     * cPos maps gl_FragCoord to -1..1 around the centre, and uv is pushed along the radial
     * direction by 0.03*cos(12r - 4t). For example, a pixel at the right edge, halfway up, has
     * cPos (1,0) and r = 1, so only its x is shifted. gl_FragCoord is in viewport pixels, so the
     * mapping lines up only when the viewport matches the stored texture size.
     */
    private static final String FRAGMENT_SHADER = "precision lowp float;\n" +
            "uniform float time;\n" +
            "uniform vec2 resolution;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main(void) {\n" +
            "\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;\n" +
            "\tfloat cLength = length(cPos);\n" +
            "\n" +
            "vec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*12.0-time*4.0)*0.03;\n" +
            "vec3 col = texture2D(inputImageTexture,uv).xyz;\n" +
            "gl_FragColor = vec4(col,1.0);\n" +
            "}\n";

    public RippleFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix* position;\n" +
                "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" +
                "}", FRAGMENT_SHADER);

    }

    @Override
    public void setTextureAngle(int angle) {

    }

    private int mTextureWidth;
    private int mTextureHeight;

    @Override
    public void onTextureSizeChange(int widht, int height) {
        super.onTextureSizeChange(widht, height);
        mTextureWidth = widht;
        mTextureHeight = height;
    }

    /**
     * Coordinate mappings are ignored; drawing uses whatever the base class already holds.
     */
    @Override
    public void addVertextAndTextureCoordinate(Collection textureMapping) {

    }

    @Override
    public void onPreDrawArray() {
        // A constant time freezes the cosine phase at 80 radians, so the ripple never animates.
        GLES20.glUniform1f(muTimeHandle, 20f);
        GLES20.glUniform2f(muResolutionHandle, mTextureWidth, mTextureHeight);

    }

    @Override
    public void onInited() {
        muTimeHandle = GLES20.glGetUniformLocation(getProgram(), "time");
        muResolutionHandle = GLES20.glGetUniformLocation(getProgram(), "resolution");

    }
}
