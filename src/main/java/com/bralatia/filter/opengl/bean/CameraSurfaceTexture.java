/*
 * Binds a legacy Camera's preview to the shared SurfaceTexture and starts it, reporting the
 * camera's current preview size as the texture size.
 */
package com.bralatia.filter.opengl.bean;

import android.hardware.Camera;

import java.io.IOException;

public class CameraSurfaceTexture extends STSurfaceTextureInterface {
    private Camera mCamera;

    public CameraSurfaceTexture(Camera camera){
        mCamera = camera;
    }

    @Override
    public void setupSurfaceTextureObject(){
        try {
            // Needs setTexture to have run first; an IOException is only printed.
            mCamera.setPreviewTexture(getSurfaceTexture());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start(){
        mCamera.startPreview();
    }

    public Camera getCamera(){
        return mCamera;
    }

    @Override
    public Size getTextureSize() {
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        return new Size(size.width, size.height);
    }
}
