package com.bralatia.filter.opengl.filter;

/**
 * A 9-tap Gaussian blur in two passes, across and then down. Each pass reads 5 points, the outer
 * ones between two texels so linear filtering mixes both.
 */
public class GaussianBlurFilter extends TextureSamplingFilter {
    private float mBlurSize = 1.0f;

    public GaussianBlurFilter() {
        super(blurVertexShader(1.407333f, 3.294215f), blurFragmentShader(0.204164f, 0.304005f, 0.093913f),
                blurVertexShader(1.407333f, 3.294215f), blurFragmentShader(0.204164f, 0.304005f, 0.093913f));
    }

    /**
     * Samples at 0, +-near and +-far steps of (texelWidthOffset, texelHeightOffset).
     */
    static String blurVertexShader(float near, float far) {
        return "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "varying vec2 blurCoordinates[5];\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    vec2 center = (uSTMatrix * inputTextureCoordinate).xy;\n" +
                "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
                "    blurCoordinates[0] = center;\n" +
                "    blurCoordinates[1] = center + step * " + near + ";\n" +
                "    blurCoordinates[2] = center - step * " + near + ";\n" +
                "    blurCoordinates[3] = center + step * " + far + ";\n" +
                "    blurCoordinates[4] = center - step * " + far + ";\n" +
                "}";
    }

    /**
     * Weights of the centre, the two near and the two far samples; they must add up to 1.
     */
    static String blurFragmentShader(float center, float near, float far) {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 blurCoordinates[5];\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 sum = texture2D(inputImageTexture, blurCoordinates[0]) * " + center + ";\n" +
                "    sum += texture2D(inputImageTexture, blurCoordinates[1]) * " + near + ";\n" +
                "    sum += texture2D(inputImageTexture, blurCoordinates[2]) * " + near + ";\n" +
                "    sum += texture2D(inputImageTexture, blurCoordinates[3]) * " + far + ";\n" +
                "    sum += texture2D(inputImageTexture, blurCoordinates[4]) * " + far + ";\n" +
                "    gl_FragColor = sum;\n" +
                "}";
    }

    /**
     * 0..1 widens the sampling step from 0 (no blur) to 2 texels.
     */
    @Override
    public void setSpecIntensity(float intensity) {
        mBlurSize = intensity * 2.0f;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return mBlurSize;
    }

    @Override
    public float getVerticalTexelOffsetRatio() {
        return mBlurSize;
    }
}
