/*
 * Uploads a bitmap as a GL texture on a quad pinned to the view's top-left corner and scaled by
 * the bitmap's share of the view size. A background thread advances a rotation and a downward
 * offset at a fixed tick rate. onViewChange must come before setTexture, since the quad size
 * divides by the view size.
 */
package com.bralatia.filter.opengl.bean;

import android.graphics.Bitmap;

import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureAnimationObject {
    private final int FLOAT_SIZE = 4;
    private final int ON_SECOND = 1000;
    private final int FPS = 60;
    private int mTexture = -1;
    private FloatBuffer mVertexBuffer, mTextureCoordinateBuffer;

    private float mRotation, mTranslateY;
    private float mRotatePerSecond = 180, mDownPerSecond = 0.1f;

    private AnimationThread mAnimationThread;

    private int mViewWidth, mViewHeight;

    public TextureAnimationObject(){
        initTextureCoordinate();
    }

    private void initTextureCoordinate(){
        // The four texture corners pair up, in order, with the four vertices built in
        // initVertexBuffer.
        float textureCoordinate[] = {0, 0, 0, 1, 1, 0, 1, 1};
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(textureCoordinate.length* FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoordinateBuffer.put(textureCoordinate);
        ((Buffer) mTextureCoordinateBuffer).position(0);
    }

    public void onViewChange(int width, int height){
        mViewWidth = width;
        mViewHeight = height;
    }

    public void draw(){

    }

    public void setTexture(Bitmap bitmap){
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A 540-pixel-wide bitmap in a 1080-pixel-wide view gives xPercent 0.5.
        float xPercent = w / (float)mViewWidth, yPercent = h / (float)mViewHeight;

        initVertexBuffer(xPercent, yPercent);

        // Passes the current texture id, which is -1 before the first load.
        mTexture = OpenGLUtils.loadTexture(bitmap, mTexture);
    }

    private void initVertexBuffer(float xPercent, float yPercent){
        // Corners run top-left, bottom-left, top-right, bottom-right in clip space; xPercent 0.5
        // puts the right edge at -0.5.
        float[] vertex = {-1, 1, -1, 1 - yPercent, -1 + xPercent, 1, -1 + xPercent, 1 - yPercent};
        mVertexBuffer = ByteBuffer.allocateDirect(vertex.length * FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertex);
        ((Buffer) mVertexBuffer).position(0);
    }

    public void startAnimation(){
        // Starts a new thread only when none exists or the last one has ended, so repeated calls
        // don't stack threads.
        if(mAnimationThread == null || mAnimationThread.isEnded()){
            mAnimationThread = new AnimationThread();
            mAnimationThread.start();
        }
    }

    public void endAnimation(){
        if(mAnimationThread != null && !mAnimationThread.isEnded())
            mAnimationThread.end();
    }

    class AnimationThread extends Thread{
        /**
         * Volatile, so the loop sees end() called from another thread.
         */
        private volatile boolean isEnd = false;

        @Override
        public void run() {
            super.run();

            while(!isEnd){
                // Each tick adds 0.1 / 60 to the offset and 180 / 60 = 3 degrees to the rotation.
                mTranslateY += (mDownPerSecond / FPS);
                mRotation += (mRotatePerSecond / FPS);

                try {
                    // 1000 / 60 is integer division, which gives a 16 ms sleep.
                    sleep(ON_SECOND / FPS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void end(){
            isEnd = true;
        }

        public boolean isEnded(){
            return isEnd;
        }
    }

}
