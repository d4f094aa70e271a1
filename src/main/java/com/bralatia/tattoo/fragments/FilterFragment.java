/*
 * Lists a fixed set of filters in a horizontal list and reports a tapped one to the activity
 * through FilterListListener. onViewCreated builds TattooFilter objects from hard-coded indices,
 * finding each one's preview drawable and name string by resource name. It hands them to
 * FilterAdapter and marks the position given in the filter argument as selected. mFilters and the
 * adapter share one order, so a list position also indexes mFilters.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.filter.FilterAdapter;
import com.bralatia.tattoo.filter.TattooFilter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;

import org.json.JSONException;

/**
 * show filter sticker in list view and handle click event.
 *
 */
public class FilterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.filterListView)
    HListView mFilterListView;

    private static final String FILTER_RES_NAME = "com_st_filter_opengl_";
    /**
     * Set in onAttach, before the view exists, and used for the package name when filter resources
     * are looked up.
     */
    protected Activity mContext;
    private FilterAdapter mFilterAdapter;
    private TattooFilter[] mFilters;
    private int mFilterPosition;

    private FilterListListener mListener;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mFilterAdapter.setSelectedPosition(position);
        mFilterAdapter.notifyDataSetChanged();
        if (null != mListener) {
            // position indexes mFilters directly, so the adapter must hold the same array in the
            // same order.
            mListener.onFilterClick(mFilters[position], position);
        }
    }

    public interface FilterListListener {
        void onFilterClick(TattooFilter filter, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored even when the activity is not a FilterListListener.
        this.mContext = activity;
        if (activity instanceof FilterListListener) {
            mListener = (FilterListListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_list, container, false);
        // Must run before onViewCreated uses mFilterListView; ButterKnife.unbind in onDestroyView
        // clears the field again.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure here, such as missing arguments, is only printed and can leave the list
        // partly set up.
        try {
            mFilters = getFilters();
            mFilterAdapter = new FilterAdapter(mContext, mFilters);
            mFilterListView.setChoiceMode(HListView.CHOICE_MODE_SINGLE);  //设置选中状态
            mFilterListView.setAdapter(mFilterAdapter);
            mFilterListView.setOnItemClickListener(this);

            mFilterPosition = getArguments().getInt("filter");
            mFilterAdapter.isSingleFilter(false);
            mFilterAdapter.setSelectedPosition(mFilterPosition);
            //超过4个以上，listview滚动到现有filter所在位置前两个位置
            if (mFilterPosition > 4) {
                // E.g. a saved position of 7 scrolls so that item 5 comes first, leaving two
                // filters visible before it; positions up to 4 leave the list at its start.
                mFilterListView.setSelection(mFilterPosition - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 读取本地filter序号
     * @throws IOException
     * @throws JSONException
     */
    private TattooFilter[] getFilters() throws IOException, JSONException {
        // This order is the display order; index 0 becomes a JNIFilter in TattooFilter.getFilter,
        // and the others load by index.
        int[] opglFilters = {0, 86, 202, 93, 24, 113, 50, 76, 129, 79, 75, 23, 28, 59, 56, 124, 58};
        int[] filters = new int[opglFilters.length];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = opglFilters[i];
        }
        return buildFilters(filters);
    }

    private TattooFilter[] buildFilters(int[] index) {
        TattooFilter[] filters = new TattooFilter[index.length];
        String packageName = mContext.getPackageName();
        for (int i = 0; i < filters.length; i++) {
            // E.g. index 86 gives com_st_filter_opengl_86, which is looked up once as a drawable
            // and once as a string.
            String resName = FILTER_RES_NAME + index[i];
            int drawableId = getResources().getIdentifier(resName, "drawable", packageName);
            int nameId = getResources().getIdentifier(resName, "string", packageName);

            // getIdentifier returns 0 when no such resource exists, so the launcher icon and the
            // app name are used instead.
            if (drawableId == 0)
                drawableId = R.mipmap.ic_launcher;
            if (nameId == 0)
                nameId = R.string.app_name;

            filters[i] = new TattooFilter(index[i], drawableId, nameId);

        }
        return filters;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
