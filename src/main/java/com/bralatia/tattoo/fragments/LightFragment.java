/*
 * Menu page with one SeekBar ranging from 0 to 200, starting from the "lightprogress" argument or
 * 100, which forwards changes to the host activity when it implements LightClickListener.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;

public class LightFragment extends BaseMenuFragment implements
        SeekBar.OnSeekBarChangeListener {
    private LightClickListener mListener;
    private View mView;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is always reported as true, including for changes made from code after the
        // listener is attached.
        mListener.getLightProgressChanged(seekBar, progress, true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the listener receives the fixed value 1000, not the bar's position.
        mListener.getLightProgressChanged(seekBar, 1000, true);
    }

    public interface LightClickListener {
        void getLightProgressChanged(SeekBar seekBar, int progress,
                                     boolean fromUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LightClickListener) {
            mListener = (LightClickListener) activity;
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_light, container, false);
        SeekBar seekBar = (SeekBar) mView
                .findViewById(R.id.base_filter_progress);
        seekBar.setMax(200);
        // Requires arguments to be set. A missing or non-positive "lightprogress" starts at 100,
        // so 150 stays 150 and 0 becomes 100.
        if (getArguments().getInt("lightprogress") > 0) {
            seekBar.setProgress(getArguments().getInt("lightprogress"));
        } else {
            seekBar.setProgress(100);
        }
        // The listener is attached after the starting progress is set, so that setProgress does
        // not reach the host.
        seekBar.setOnSeekBarChangeListener(this);
        mView.setTag(1);
        return mView;
    }

    @Override
    public int getCustomTitle() {
        return 0;
    }

}
