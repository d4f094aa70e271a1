/*
 * Renders a bitmap through a chain of filters on the GL thread. Callers on any thread pass work in
 * through two locked task queues. setBitmap, addFilter and clearFilters enqueue tasks that
 * onDrawFrame runs at the start of the next frame, before each filter in the list is drawn with
 * the shared source texture. Tasks queued with addTaskRunAfterDraw, such as destroy, run once the
 * filters have drawn. Texture and surface sizes are cached in fields so filters added later are
 * told the current sizes, while the intensity setters act on the filter list directly, without
 * queuing.
 */
package com.bralatia.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.bralatia.filter.opengl.filter.RenderFilterGroupInf;
import com.bralatia.filter.opengl.filter.RenderFilterInf;
import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class STTextureFilterRender implements STOpenGLTextureRenderer {

    /**
     * Texture id of the uploaded bitmap: -1 until setBitmap's task runs, and -1 again after
     * destroy. The previous id is handed to loadTexture with each new bitmap.
     */
    private int mTexture = -1;
    /**
     * Bitmap size in pixels, pushed to every filter through onTextureSizeChange.
     */
    private int mTextureWidth;
    private int mTextureHeight;
    /**
     * Surface size from onSurfaceChanged, 0 until then; it sets the filter viewports and the
     * read-back size in CaptureBitmapTask.
     */
    private int mWidth;
    private int mHeight;

    private float mAngle;

    /**
     * Drawn in insertion order each frame. The constructor replaces it with a synchronized
     * wrapper, so single add, get and clear calls from different threads are serialized.
     */
    private List<RenderFilterInf> mFilters = new ArrayList<RenderFilterInf>();

    /**
     * Each queue is guarded by its own monitor: the addTask methods lock it to append, and
     * onDrawFrame locks it while draining, so tasks from one queue run one at a time.
     */
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();

    private RectF mClipRectF = new RectF(0, 0, 1, 1);

    public STTextureFilterRender() {
        mFilters = Collections.synchronizedList(mFilters);
    }

    /**
     * 设置bitmap
     * @param bitmap
     */
    @Override
    public void setBitmap(final Bitmap bitmap) {
        // Deferred because the texture upload needs the GL context of the thread running
        // onDrawFrame; the bitmap is read only when the task runs, so it must stay valid until the
        // next frame.
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                mTextureWidth = bitmap.getWidth();
                mTextureHeight = bitmap.getHeight();
                mTexture = OpenGLUtils.loadTexture(bitmap, mTexture);
                changeFilterTextureSize(mTextureWidth, mTextureHeight);
            }
        });
    }

    /**
     * 添加滤镜
     * @param filter The filter to be added
     */
    @Override
    public void addFilter(final RenderFilterInf filter) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilters.add(filter);
                // Initializes any filter whose isInited is false, so the new filter is ready
                // before it is drawn later in this same frame.
                for (RenderFilterInf filterInf : mFilters) {
                    if (!filterInf.isInited()) {
                        filterInf.init();
                    }
                }

                // New filters learn the current texture and view sizes through these calls; if no
                // bitmap is set or the surface has not changed yet they receive 0 by 0 until then.
                changeFilterTextureSize(mTextureWidth, mTextureHeight);
                changeFilterViewPort(mWidth, mHeight);
            }
        });
    }

    @Override
    public void addFilter(final RenderFilterInf filter, final STOpenGLRenderer.OnFilterAddedListener listener) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilters.add(filter);
                for (RenderFilterInf filterInf : mFilters) {
                    if (!filterInf.isInited()) {
                        filterInf.init();
                    }
                }

                changeFilterTextureSize(mTextureWidth, mTextureHeight);
                changeFilterViewPort(mWidth, mHeight);

                // Called on the GL thread after the new filter is initialized and sized, before it
                // is first drawn.
                listener.onFilterAdded();
            }
        });
    }

    /**
     * 移除所有的滤镜
     */
    @Override
    public void clearFilters() {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Each filter's GL resources are released on the GL thread before the list is
                // emptied.
                for (RenderFilterInf filter : mFilters) {
                    filter.destroy();
                }
                mFilters.clear();
            }
        });
    }


    /**
     * OpenGl建立完成，初始化各滤镜
     * @param gl       the GL interface.
     * @param config   the EGLConfig of the created surface.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f); //background set to white

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Every filter is initialized whatever its isInited state, because onSurfaceCreated comes
        // with a fresh GL context.
        for (RenderFilterInf filter : this.mFilters) {
            filter.init();
        }
    }


    /**
     * OpenGl显示面发生变化，重新绑定显示面
     * @param gl     the GL interface.
     * @param width  the surface width.
     * @param height the surface height.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        Log.e("RENDER", "SURFACE CHANGED " + width + "..." + height);
        GLES20.glViewport(0, 0, width, height);
        // Forwards the new size to the current filters; filters added later get it from the cached
        // fields.
        changeFilterViewPort(width, height);
    }


    private void changeFilterViewPort(int width, int height) {
        for (RenderFilterInf filter : this.mFilters) {
            filter.onViewChange(width, height);
        }
    }


    private void changeFilterTextureSize(int textureWidth, int textureHeight) {
        for (RenderFilterInf filter : this.mFilters) {
            filter.onTextureSizeChange(textureWidth, textureHeight);
        }
    }


    /**
     * OpenGl要求重绘制面
     * @param gl the GL interface.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Drained under the lock; because the lock is reentrant, a task that enqueues another task
        // on this queue has it run in the same loop.
        synchronized (this.mTaskRunOnDraw) {
            while (!this.mTaskRunOnDraw.isEmpty()) {
                this.mTaskRunOnDraw.poll().run();
            }
        }

        // Every filter receives the same source texture id, or -1 if no bitmap has been uploaded
        // yet.
        for (RenderFilterInf filter : mFilters) {
            filter.setSourceTexture(this.mTexture);
            filter.onDraw(mTexture);
        }

        // After-draw tasks run once every filter has drawn, so a CaptureBitmapTask queued here
        // reads the finished frame.
        synchronized (this.mTaskRunAfterDraw) {
            while (!this.mTaskRunAfterDraw.isEmpty()) {
                this.mTaskRunAfterDraw.poll().run();
            }
        }
    }

    /**
     * Reads the renderer's surface back into a Bitmap and hands it to the listener. glReadPixels
     * needs the GL context, so the task must run on the GL thread, for example through
     * addTaskRunAfterDraw.
     */
    public static class CaptureBitmapTask implements Runnable {
        private OnBitmapCapturedListener mListener;
        private STTextureFilterRender mRender;

        public CaptureBitmapTask(STTextureFilterRender inRender, OnBitmapCapturedListener listener) {
            mListener = listener;
            mRender = inRender;
        }

        @Override
        public void run() {
            // One int per RGBA pixel, so a 720 by 1280 surface needs 921600 ints. At 0 by 0,
            // before onSurfaceChanged, Bitmap.createBitmap throws.
            IntBuffer ib = IntBuffer.allocate(mRender.mWidth * mRender.mHeight);
            GLES20.glReadPixels(0, 0, mRender.mWidth, mRender.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
            Bitmap bitmap = Bitmap.createBitmap(mRender.mWidth, mRender.mHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ib);

            // GL pixels start at the bottom row, so flip vertically
            Matrix matrix = new Matrix();
            Camera camera = new Camera();
            camera.rotateX(180);
            camera.getMatrix(matrix);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);

            // The listener runs on the thread executing the task and receives the flipped copy.
            mListener.onBitmapCaptured(bitmap);
        }
    }

    public interface OnBitmapCapturedListener {
        void onBitmapCaptured(Bitmap bitmap);
    }

    @Override
    public void destroy() {
        // Queued after draw so the current frame is finished with the texture and filters before
        // they are released.
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTexture);
                mTexture = -1;
                for (RenderFilterInf filter : mFilters) {
                    filter.destroy();
                }

                Log.e("destroy", "texture render destroied");
            }
        });
    }

    @Override
    public void addTaskRunOnDraw(Runnable runnable) {
        synchronized (this.mTaskRunOnDraw) {
            this.mTaskRunOnDraw.add(runnable);
        }
    }

    @Override
    public void addTaskRunAfterDraw(Runnable runnable) {
        synchronized (this.mTaskRunAfterDraw) {
            this.mTaskRunAfterDraw.add(runnable);
        }
    }

    @Override
    public void setAngle(float angle) {
        // Adds 360 once to a negative angle, so -90 becomes 270.
        mAngle = angle;
        if (mAngle < 0) {
            mAngle += 360;
        }

        setCropRect(mClipRectF);
    }

    @Override
    public void setCropRect(RectF rectF) {

    }

    /**
     * 设置当前作用的滤镜的强度
     */
    @Override
    public void setFilterProgress(float strength) {
        // Targets the first-added filter; List.get throws IndexOutOfBoundsException when the list
        // is empty. It runs on the calling thread, not through the draw queue.
        setFilterProgressByAddIndex(0, strength);
    }

    @Override
    public void setFilterProgress(int index, float strength) {
        // Always passes addIndex 0, so index picks a sub-filter inside the first filter, not a
        // filter in the list.
        setFilterProgressByAddIndex(0,index,strength);
    }

    public void setFilterProgressByAddIndex(int addIndex, float strength) {
        mFilters.get(addIndex).setSpecIntensity(strength);
    }

    public void setFilterProgressByAddIndex(int addIndex, int index, float strength) {
        RenderFilterInf filter = mFilters.get(addIndex);
        // A group routes the strength to its sub-filter at index; a plain filter ignores index and
        // takes the strength itself.
        if (filter instanceof RenderFilterGroupInf) {
            ((RenderFilterGroupInf) filter).setSpecIntensity(index, strength);
        } else {
            filter.setSpecIntensity(strength);
        }
    }

    private void swap(float[] vertex, int p1, int p2) {
        float temp = vertex[p1];
        vertex[p1] = vertex[p2];
        vertex[p2] = temp;
    }

    @Override
    public int getWidth() {
        // Surface width from onSurfaceChanged; it is 0 before the first surface change.
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setOnErrorListener(STOpenGLRenderer.OnErrorListener listener) {

    }
}
