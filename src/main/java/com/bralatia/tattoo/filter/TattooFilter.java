/*
 * Holds one selectable filter as a numeric index plus the resource ids of its preview and name,
 * and turns the index into a runnable Filter. filterBitmap builds a new Filter through getFilter
 * on every call and applies it to the bitmap, so no filter is cached between calls.
 */
package com.bralatia.tattoo.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bralatia.filter.opengl.Filter;
import com.bralatia.filter.opengl.FilterOptions;
import com.bralatia.filter.opengl.jni.JNIFilter;

public class TattooFilter {
    /**
     * Shared by every instance; it supplies TattooDecoder as the shader decoder for filters loaded
     * by index.
     */
    public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new TattooDecoder()).build();

    private int filterIndex;
    private int previewResId;
    private int nameResId;

    public TattooFilter(int filterIndex, int previewResId, int nameResId) {
        this.filterIndex = filterIndex;
        this.previewResId = previewResId;
        this.nameResId = nameResId;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public Bitmap filterBitmap(Context context, Bitmap bitmap) throws Resources.NotFoundException, Exception{
        Filter filter = getFilter(context);
        return filter.filterBitmap(context, bitmap, false);
    }

    public Filter getFilter(Context context) throws Resources.NotFoundException, Exception{
        Filter filter;
        // Indices below 1000 other than 0 load by index, e.g. 86; 0 and anything from 1000 up,
        // e.g. 1000, become a JNIFilter.
        if (filterIndex < 1000 && filterIndex != 0) {
            filter = Filter.getFilterByIndex(context, filterIndex, OPTS);
        } else {
            filter = new JNIFilter(filterIndex);
        }
        return filter;
    }
}
