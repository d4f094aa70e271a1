package com.bralatia.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.bralatia.filter.opengl.bean.TextureMapping;
import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A filter whose shaders come from a filter config: named float uniforms, extra sampler
 * textures on units 1 and up, and the strength as the uniform "intensity".
 */
public class FreedomFilter extends AbsOpenGLImageFilter {
    private String[] mArgumentNames;
    private float[] mArgumentValues;
    private String[] mSamplerNames;
    private int[] mTextures;
    private int muIntensityHandle;
    private float mIntensity = 1.0f;

    public FreedomFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Float uniforms, names[i] taking values[i]; they are set on every draw.
     */
    public void setSpecialArguments(String[] names, float[] values) {
        mArgumentNames = names;
        mArgumentValues = values;
    }

    /**
     * Sampler samplerNames[i] reads bitmaps[i] on texture unit i + 1. The upload waits for the
     * next draw, on the GL thread.
     */
    public void setTexture(final String[] samplerNames, final Bitmap[] bitmaps) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mTextures != null) {
                    OpenGLUtils.deleteTexture(mTextures);
                }
                int[] textures = new int[bitmaps.length];
                for (int i = 0; i < textures.length; i++) {
                    textures[i] = OpenGLUtils.loadTexture(bitmaps[i], -1);
                }
                mTextures = textures;
                mSamplerNames = samplerNames;
            }
        });
    }

    @Override
    public void onInited() {
        muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(muIntensityHandle, mIntensity);
        if (mArgumentNames != null) {
            for (int i = 0; i < mArgumentNames.length; i++) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), mArgumentNames[i]), mArgumentValues[i]);
            }
        }
        if (mTextures != null) {
            // Unit 0 holds the input image.
            for (int i = 0; i < mTextures.length; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), mSamplerNames[i]), i + 1);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    public void setSpecIntensity(float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void setTextureAngle(int angle) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> mappings) {
        addVertextAndTextureCoordinate(new ArrayList<TextureMapping>(mappings));
    }

    /**
     * Runs on the GL thread, so the textures are freed at once.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mTextures != null) {
            OpenGLUtils.deleteTexture(mTextures);
            mTextures = null;
        }
    }
}
