/*
 * Crop menu showing five aspect-ratio icons in a horizontal list; tapping one sends its ratio to
 * the activity through CropToolsListener.changeRatio. The adapter returns a TAG for each position,
 * and handle maps that TAG to a width and height: 0 by 0 for TAG_FREE, then 1:1, 2:3, 3:4 and
 * 9:16. getCustomView finds the list, and onActivityCreated fills it afterwards and starts with
 * the first entry checked.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.utils.SystemUtil;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * Crop Fragment
 */
public class CropFragment extends BaseMenuFragment implements View.OnClickListener {

    /**
     * Item height for the crop list, read in onActivityCreated before the adapter is created, so
     * every new item view gets it.
     */
    private int mEditMenuHeight;
    public static final int TAG_FREE = 0;
    public static final int TAG_1_1 = 1;
    public static final int TAG_2_3 = 2;
    public static final int TAG_3_4 = 4;
    public static final int TAG_9_16 = 7;

    /**
     * Index-aligned with CROP_ICONS: position 3 shows the 3:4 icon and yields TAG_3_4, so both
     * arrays must keep the same length and order.
     */
    public static final int[] TAGS = {TAG_FREE, TAG_1_1, TAG_2_3, TAG_3_4,TAG_9_16};

    public static final int[] CROP_ICONS = {
            R.drawable.ic_crop_free_selector,
            R.drawable.ic_crop_1_1_selector,
            R.drawable.ic_crop_2_3_selector,
            R.drawable.ic_crop_3_4_selector,
            R.drawable.ic_crop_9_16_selector,
    };

    private CropToolsListener mListener;

    private HListView mCropMenuList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CropToolsListener) {
            mListener = (CropToolsListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        mCropMenuList = (HListView) view.findViewById(R.id.crop_menu_list);
        return view;
    }

    @Override
    public int getCustomTitle() {
        return R.string.m_crop;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditMenuHeight = getResources().getDimensionPixelSize(R.dimen.listitem_width_tattoofragment_sticker_cate);
        mCropMenuList.setAdapter(new CropMenuAdapter());
        mCropMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, an Integer from TAGS, so the
                // cast holds as long as getItem keeps returning TAGS entries.
                handle((Integer) parent.getItemAtPosition(position));
            }
        });
        // Only marks the first entry as checked; changeRatio is not called here.
        mCropMenuList.setItemChecked(0,true);
    }

    public void handle(int tag) {
        System.out.println("handle:"+tag);
        // Without a listener, the tap is only printed.
        if (mListener == null) return;
        // A value not listed, such as 3, matches no case and does nothing.
        switch (tag) {
            case TAG_FREE:
                mListener.changeRatio(0, 0);
                break;
            case TAG_1_1:
                mListener.changeRatio(1, 1);
                break;
            case TAG_2_3:
                mListener.changeRatio(2, 3);
                break;
            case TAG_3_4:
                mListener.changeRatio(3,4);
                break;
            case TAG_9_16:
                mListener.changeRatio(9,16);
                break;
        }
    }

    class CropMenuAdapter extends BaseAdapter {

        /**
         * Computed once when the adapter is built: the screen width divided by 5.5, so about five
         * and a half items fit across; e.g. 1080 pixels gives 196.
         */
        private int mItemWidth = (int)(SystemUtil.getScreenWidth(getActivity())/5.5f);

        @Override
        public int getCount() {
            return CROP_ICONS.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the tag, not the icon, because the click handler expects a tag.
            return TAGS[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.listitem_crop, null);
                // The size is set only on a newly inflated view; recycled views keep theirs.
                convertView.setLayoutParams(new AbsHListView.LayoutParams(mItemWidth, mEditMenuHeight));
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.listitem_menu_icon);
            image.setImageResource(CROP_ICONS[position]);

            return convertView;
        }
    }

    public interface CropToolsListener {
        void changeRatio(int ratioW, int ratioH);

        void onMenuOk();
    }
}
