/*
 * Base for camera sources that render into a SurfaceTexture built on a GL texture name; subclasses
 * supply setup, start and size.
 */
package com.bralatia.filter.opengl.bean;

import android.graphics.SurfaceTexture;

public abstract class STSurfaceTextureInterface {
    private int mTexture;
    private SurfaceTexture mSurfaceTexture;


    public final int getTexture(){
        return mTexture;
    }

    public final SurfaceTexture getSurfaceTexture(){
        return mSurfaceTexture;
    }

    public abstract void setupSurfaceTextureObject();

    public abstract void start();

    public abstract Size getTextureSize();

    /**
     * Must precede setupSurfaceTextureObject; until then getSurfaceTexture returns null.
     */
    public final void setTexture(int textureName){
        mTexture = textureName;
        mSurfaceTexture = new SurfaceTexture(mTexture);
    }



}
