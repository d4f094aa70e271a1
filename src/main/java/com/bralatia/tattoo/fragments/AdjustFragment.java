/*
 * Shows a horizontal strip of eight adjustment icons and turns a tap on one into a call on the
 * hosting activity, which must implement AdjustClickListener to receive it. The order of
 * ADJUST_TOOL decides the position each tap reports. onItemClick maps those positions to fixed
 * amounts: 1.1 and 0.9 for the two scale buttons, -5 and 5 for the two rotate buttons, and 5 for
 * each of the four move buttons, whose direction comes from the method called.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralatia.tattoo.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * Edit menu fragment
 *
 */
public class AdjustFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set from the activity in onCreateView and used by the adapter to inflate items, so items can
     * only be built after the view is created.
     */
    private Context mContext;
    private View mView;

    /**
     * Hides the package-private listener of BaseFragment; super.onAttach still runs, so both
     * fields are filled when the activity implements both interfaces.
     */
    private AdjustClickListener mListener;

    public interface AdjustClickListener {

        void setPlusListener(float plus);

        void setReduceListener(float reduce);

        void setLeftListener(float angle);

        void setRightListener(float angle);

        void setDirectionUpListener(float move);

        void setDirectionDownListener(float move);

        void setDirectionLeftListener(float move);

        void setDirectionRightListener(float move);
    }

    /**
     * Order must match the position cases in onItemClick: index 0 is the plus icon and 7 the
     * right-arrow icon.
     */
    private static final int[] ADJUST_TOOL = {
            R.mipmap.plus,
            R.mipmap.reduce,
            R.mipmap.left,
            R.mipmap.right,
            R.mipmap.direction_up,
            R.mipmap.direction_down,
            R.mipmap.direction_left,
            R.mipmap.direction_right
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_adjust, container, false);
        mContext = getActivity();
        initViews();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AdjustClickListener) {
            mListener = (AdjustClickListener) activity;
        }
    }

    private void initViews() {
        HListView listView = (HListView) mView.findViewById(R.id.hlv_adjust);
        listView.setSelector(R.drawable.com_fancy4tech_sticker_item_selector);  //设置选中状态
        listView.setChoiceMode(HListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new AdjustAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0 to 7 falls through every branch and does nothing.
        if (position == 0) {
            mListener.setPlusListener(1.1f);
        } else if (position == 1) {
            mListener.setReduceListener(0.9f);
        } else if (position == 2) {
            mListener.setLeftListener(-5);
        } else if (position == 3) {
            mListener.setRightListener(5);
        } else if (position == 4) {
            mListener.setDirectionUpListener(5);
        } else if (position == 5) {
            mListener.setDirectionDownListener(5);
        } else if (position == 6) {
            mListener.setDirectionLeftListener(5);
        } else if (position == 7) {
            mListener.setDirectionRightListener(5);
        }
    }

    private class AdjustAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ADJUST_TOOL.length;
        }

        @Override
        public Object getItem(int position) {
            return ADJUST_TOOL[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler works from the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused as it is and only its icon is replaced, so each row
                // shows the icon for its own position.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adjust_item, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_adjust_item);
            iv.setImageResource(ADJUST_TOOL[position]);
            return convertView;
        }
    }
}
