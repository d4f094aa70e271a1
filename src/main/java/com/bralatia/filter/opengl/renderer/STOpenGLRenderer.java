package com.bralatia.filter.opengl.renderer;

import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.bralatia.filter.opengl.filter.RenderFilterInf;

/**
 * A GLSurfaceView renderer that runs a list of filters. Calls may come from any thread; GL work
 * is queued for the GL thread.
 */
public interface STOpenGLRenderer extends GLSurfaceView.Renderer {

    void addFilter(RenderFilterInf filter);

    /**
     * The listener is called on the GL thread once the filter is initialised.
     */
    void addFilter(RenderFilterInf filter, OnFilterAddedListener listener);

    void clearFilters();

    void destroy();

    void addTaskRunOnDraw(Runnable runnable);

    void addTaskRunAfterDraw(Runnable runnable);

    void setAngle(float angle);

    void setCropRect(RectF rect);

    void setFilterProgress(float strength);

    void setFilterProgress(int index, float strength);

    int getWidth();

    int getHeight();

    void setOnErrorListener(OnErrorListener listener);

    interface OnFilterAddedListener {
        void onFilterAdded();
    }

    interface OnErrorListener {
        /**
         * @param errorCode such as Constants.ERROR_SURFACE_TEXTURE_START_FAILED
         */
        void onError(int errorCode);
    }
}
