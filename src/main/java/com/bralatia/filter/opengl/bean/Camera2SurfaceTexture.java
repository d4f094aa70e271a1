/*
 * Feeds a camera2 preview into the shared SurfaceTexture. It wraps that texture in a preview
 * Surface sized to the requested preview size, then opens one capture session that outputs to both
 * the preview Surface and a caller-supplied capture Surface. The device, session callback, handler
 * and size all come in through the constructor. setupSurfaceTextureObject must run after the base
 * class's setTexture, because it reads getSurfaceTexture.
 */
package com.bralatia.filter.opengl.bean;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.Arrays;
import java.util.List;

@SuppressLint({"InlinedApi", "NewApi"})
public class Camera2SurfaceTexture extends STSurfaceTextureInterface {
    private CameraDevice mCameraDevice;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CameraCaptureSession.StateCallback mCameraCaptureSesstionStateCallback;
    private Surface mCaptureSurface, mPreviewSurface;
    private Handler mCallbackHandler;
    private android.util.Size mPreviewSize;

    @SuppressLint("NewApi")
    public Camera2SurfaceTexture(CameraDevice cameraDevice, CameraCaptureSession.StateCallback cameraCaptureSesstionStateCallback, Surface captureSurface, android.util.Size previewSize, Handler callbackHandler) throws CameraAccessException {
        mCameraDevice = cameraDevice;
        // The preview template builder is created up front, so a closed or failing device makes
        // the constructor throw CameraAccessException.
        mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        mCameraCaptureSesstionStateCallback = cameraCaptureSesstionStateCallback;
        mCaptureSurface = captureSurface;
        mPreviewSize = previewSize;
        mCallbackHandler = callbackHandler;
    }




    /**
     * Create the preview surface and a capture session for the preview and capture surfaces
     */
    @Override
    public void setupSurfaceTextureObject() {
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        // The buffer size must be set before the Surface is made, so camera frames arrive at the
        // preview size rather than a default size.
        surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        mPreviewSurface = new Surface(surfaceTexture);

        final List<Surface> outputSurfaces = Arrays.asList(mPreviewSurface, mCaptureSurface);

        try {
            // The session result arrives asynchronously through the supplied state callback on the
            // given handler; an access failure is only printed, and no session is opened.
            mCameraDevice.createCaptureSession(outputSurfaces, mCameraCaptureSesstionStateCallback, mCallbackHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public Size getTextureSize() {
        return new Size(mPreviewSize.getWidth(), mPreviewSize.getHeight());
    }

    // Null until setupSurfaceTextureObject has run.
    public Surface getPreviewSurface(){
        return mPreviewSurface;
    }
}
