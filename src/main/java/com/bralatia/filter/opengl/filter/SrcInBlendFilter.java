/*
 * Multiplies the main image by a blend bitmap, channel by channel and including alpha, then draws
 * the result with premultiplied-alpha blending. Whenever the view size or the bitmap changes, it
 * rebuilds a single texture mapping that draws a centred square on screen. That square samples the
 * matching central band of the texture.
 */
package com.bralatia.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.bralatia.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;

public class SrcInBlendFilter extends BlendFilter {

    public SrcInBlendFilter() {
        super(SRC_IN_FRAGMENT_SHADER);
    }

    private static final String SRC_IN_FRAGMENT_SHADER = "precision lowp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "\tvec4 color1=texture2D(inputImageTexture, textureCoordinate);\n" +
            "\tvec4 color2=texture2D(inputImageTexture2,textureCoordinate2);\n" +
            " gl_FragColor=color1*color2;\n" +
            "}\n";

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the source unscaled over a destination weighted
        // by the remaining alpha, which suits premultiplied colours. Blending is switched off
        // again afterwards, so later draws are not blended.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private int mViewWidth;
    private int mViewHeight;

    @Override
    public void onViewChange(int width, int height) {
        super.onViewChange(width, height);
        mViewWidth = width;
        mViewHeight = height;
        resetMainImageTextureMapping();
    }

    private int mBlendWidth;
    private int mBlendHeight;

    @Override
    public void setBlendBitmap(Bitmap blendBitmap) {
        super.setBlendBitmap(blendBitmap);
        mBlendHeight = blendBitmap.getHeight();
        mBlendWidth = blendBitmap.getWidth();
        resetMainImageTextureMapping();

    }

    @Override
    public void setDeviceOrientation(int deviceOrientation) {

    }

    private void resetMainImageTextureMapping(){
        // The mapping is built only once both the view size and the bitmap size are known. The
        // bitmap's dimensions are used only in this check and never affect the ratios.
        if(mBlendHeight==0 || mBlendWidth==0 || mViewWidth==0 ||mViewHeight==0){
            return;
        }
        float scaleRatioX=1;
        float scaleRatioY=1;
        // The shorter view side fixes the square. For a 1080x1920 view, scaleRatioY = 0.5625 and
        // gapY = 0.21875. The quad then spans ±0.5625 in y, which is 1080 px, giving a 1080x1080
        // square. It samples texture rows from 0.21875 to 0.78125.
        if(mViewWidth<mViewHeight){
            scaleRatioX=1.0f;
            scaleRatioY=1.0f*mViewWidth/mViewHeight;
        }else {
            scaleRatioY=1.0f;
            scaleRatioX=1.0f*mViewHeight/mViewWidth;
        }
        float gapX=(1-scaleRatioX)/2;
        float gapY=(1-scaleRatioY)/2;
        // Old mappings are cleared so that only this one quad is drawn.
        clearTextureMappings();
        //保持比例居中
       addVertextAndTextureCoordinate(new TextureMapping(new float[]{-scaleRatioX,-scaleRatioY,
               scaleRatioX,-scaleRatioY,
               -scaleRatioX,scaleRatioY,
               scaleRatioX,scaleRatioY},
               new float[]{gapX,1-gapY,
               1-gapX,1-gapY,
               gapX,gapY,
               1-gapX,gapY}));

    }
}
