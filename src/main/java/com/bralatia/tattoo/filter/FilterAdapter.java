/*
 * Feeds a list with one row per TattooFilter, showing its preview image and name and colouring the
 * selected row. The selection is only a stored index: setSelectedPosition and isSingleFilter
 * update no view. The caller must refresh the list, for example with notifyDataSetChanged, for
 * getView to redraw the backgrounds.
 */
package com.bralatia.tattoo.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.tattoo.R;

/**
 * Items of the filter strip: each filter's preview and name, the selected one highlighted.
 */
public class FilterAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private TattooFilter[] mFilters;
    /**
     * Starts at 0, so the first filter is highlighted until another position is set.
     */
    private int mSelectedPosition;
    private boolean mIsSingleFilter;

    public FilterAdapter(Context context, TattooFilter[] filters) {
        mInflater = LayoutInflater.from(context);
        mFilters = filters;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * With a single filter there is nothing to choose between, so no item is highlighted.
     */
    public void isSingleFilter(boolean isSingleFilter) {
        mIsSingleFilter = isSingleFilter;
    }

    @Override
    public int getCount() {
        return mFilters.length;
    }

    @Override
    public Object getItem(int position) {
        return mFilters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every property below, the background included, is set on each bind.
        // Otherwise a recycled row would keep the previous filter's highlight.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.opengl_filter_item, parent, false);
        }
        TattooFilter filter = mFilters[position];
        ((ImageView) convertView.findViewById(R.id.opengl_filter_preview)).setImageResource(filter.getPreviewResId());
        ((TextView) convertView.findViewById(R.id.opengl_filter_name)).setText(filter.getNameResId());
        convertView.setBackgroundResource(!mIsSingleFilter && position == mSelectedPosition
                ? R.color.opengl_filter_item_selected : R.color.opengl_filter_item_normal);
        return convertView;
    }
}
