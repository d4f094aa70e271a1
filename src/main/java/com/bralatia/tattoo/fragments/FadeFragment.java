/*
 * Menu with a seek bar from 0 to 100 that starts at the Saturation argument. Every change is
 * reported to the activity through SaturationClickListener.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;

/**
 * Saturation Filter Fragment
 *
 */
public class FadeFragment extends BaseMenuFragment implements SeekBar.OnSeekBarChangeListener {

    private View mView;
    private SeekBar mSeekBar;
    private SaturationClickListener mListener;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_fade, container, false);
        mSeekBar = (SeekBar) mView.findViewById(R.id.base_filter_progress);
        int saturation = getArguments().getInt("Saturation");
        mSeekBar.setMax(100);
        // A stored 0 and a missing key both read as 0, so either one starts the bar at the
        // midpoint 50; a saturation of 0 is never restored as 0.
        if (saturation == 0){
            mSeekBar.setProgress(50);
        }else {
            mSeekBar.setProgress(saturation);
        }

        // Attached after the starting value is set, so that value sends no callback.
        mSeekBar.setOnSeekBarChangeListener(this);
        mView.setTag(1);
        return mView;
    }

    @Override
    public int getCustomTitle() {
        return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called on every step; progress is always 1000 and fromUser always true, so the real
        // value has to be read from seekBar.
        mListener.getSaturationProgressChanged(seekBar, 1000, true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface SaturationClickListener {
        void getSaturationProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SaturationClickListener) {
            mListener = (SaturationClickListener) activity;
        }
    }
}
