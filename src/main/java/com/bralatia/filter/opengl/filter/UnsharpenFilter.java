/*
 * Builds a two-stage FilterGroup: a GaussianBlurFilter followed by a SimpleFilter that copies its
 * input texture unchanged. The nested UnSharpen filter mixes a sharp sample and a blurred sample
 * by an intensity. It reads the blurred image from its input texture and the original from
 * getSourceTexture on texture unit 1.
 */
package com.bralatia.filter.opengl.filter;

import android.opengl.GLES20;

import com.bralatia.filter.opengl.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class UnsharpenFilter extends AbsOpenGLImageFilterGroup {


    @Override
    protected FilterGroup createFilterGroup() {
        // The blur runs first, and its output becomes the input of the copy stage.
        List<RenderFilterInf> filters = new ArrayList<>();
        GaussianBlurFilter blurFilter = new GaussianBlurFilter();
        filters.add(blurFilter);
        // The vertex shader applies uMVPMatrix to the position and uSTMatrix to the texture
        // coordinate. The fragment shader returns the sample unchanged.
        filters.add(new SimpleFilter(
                "attribute vec4 position;\n" +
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
                        "}", "" +
                "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"));
        return new FilterGroup(filters);
    }

    /**
     * An inner class holding its own two-texture shader. Its second coordinate comes from a fixed,
     * unrotated buffer.
     */
    class UnSharpen extends AbsOpenGLImageFilter {
        private int maInputTextureCoordinate2Handle;
        private FloatBuffer mTextureCoordinateBuffer;

        /**
         * Output = sharp*intensity + blurred*(1-intensity), with alpha taken from the sharp
         * sample. Intensity 1.5 with sharp 0.8 and blurred 0.4 gives 1.2 - 0.2 = 1.0, so values
         * above 1 push the colour away from the blur. inputImageTexture2 is read at
         * textureCoordinate, and inputImageTexture is read at textureCoordinate2.
         */
        private static final String FRAGMENT_SHADER =
                "" +
                        "varying highp vec2 textureCoordinate;" +
                        "varying highp vec2 textureCoordinate2;" +
                        "uniform sampler2D inputImageTexture;" +
                        "uniform sampler2D inputImageTexture2; " +
                        "uniform highp float intensity;" +
                        "void main()" +
                        "{" +
                        "\t\tlowp vec4 sharpImageColor = texture2D(inputImageTexture2, textureCoordinate);" +
                        "\t\tlowp vec3 blurredImageColor = texture2D(inputImageTexture, textureCoordinate2).rgb; " +
                        "\t\tgl_FragColor = vec4(sharpImageColor.rgb * intensity + blurredImageColor * (1.0 - intensity), sharpImageColor.a);" +
                        "}";

        /**
         * Here position is multiplied on the left of uMVPMatrix, which applies the transpose of
         * the uMVPMatrix*position form used by the other shaders here. Both coordinates pass
         * through without any uSTMatrix.
         */
        private static final String VERTEX_SHADER =
                "" +
                        "attribute vec4 position; " +
                        "attribute vec4 inputTextureCoordinate; " +
                        "attribute vec4 inputTextureCoordinate2; " +
                        "varying vec2 textureCoordinate; " +
                        "varying vec2 textureCoordinate2; " +
                        "uniform mat4 uMVPMatrix; " +
                        "void main()" +
                        "{" +
                        "" +
                        "\t\tgl_Position = position*uMVPMatrix; " +
                        "\t\ttextureCoordinate = inputTextureCoordinate.xy; " +
                        "\t\ttextureCoordinate2 = inputTextureCoordinate2.xy; " +
                        "}";

        /**
         * Arrays.copyOf keeps this array separate from the shared TextureRotationUtil table.
         */
        private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION, TextureRotationUtil.TEXTURE_NO_ROTATION.length);

        private int muInputTexture2Handle;
        private int muIntensityHandle;
        private float mProgress;

        public UnSharpen() {
            super(VERTEX_SHADER, FRAGMENT_SHADER);
            initTextCoordinateBuffer();
        }

        private void initTextCoordinateBuffer() {
            mTextureCoordinateBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mTextureCoordinateBuffer.put(IMAGE)).position(0);
        }

        @Override
        public void setTextureAngle(int angle) {

        }

        @Override
        public void addVertextAndTextureCoordinate(Collection textureMapping) {

        }

        @Override
        public void onPreDrawArray() {
            // textureCoordinate2 always comes from the fixed unrotated buffer, whatever mapping
            // the base class uses.
            GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
            GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);

            // mProgress stays 0 until setSpecIntensity is called, and at 0 the output is entirely
            // the blurred sample.
            GLES20.glUniform1f(muIntensityHandle, mProgress);

            // The sampler uniform is set to 1 to match GL_TEXTURE1, where the source texture is
            // bound.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getSourceTexture());
            GLES20.glUniform1i(muInputTexture2Handle, 1);
        }

        @Override
        public void setSpecIntensity(float specIntensity) {
            super.setSpecIntensity(specIntensity);
            // The base class handles the value first, then it is kept for the next onPreDrawArray
            // upload.
            mProgress = specIntensity;
        }

        @Override
        public void onInited() {
            // These locations must be fetched before the first onPreDrawArray uses them.
            maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
            muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");
            muInputTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        }
    }
}
