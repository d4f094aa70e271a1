/*
 * Blur menu with one seek bar from 0 to 15 that starts at the value passed under the blurprogress
 * argument. When the user lifts their finger, the activity is notified through BlurClickListener.
 * The SeekBar itself is passed along, so its current value can be read from it.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;

/**
 * Edit menu fragment
 *
 */
public class BlurFragment extends BaseMenuFragment implements SeekBar.OnSeekBarChangeListener{

    private View mView;
    private SeekBar mSeekBar;
    private BlurClickListener mListener;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_blur, container, false);
        mSeekBar = (SeekBar) mView.findViewById(R.id.base_filter_progress);
        mSeekBar.setMax(15);
        // Arguments must be set before the view is built; a missing key reads as 0.
        int blurProgress = getArguments().getInt("blurprogress");
        mSeekBar.setProgress(blurProgress);
        // Attached after setProgress, so the starting value sends no callback.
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
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires once per drag, not on each step; the progress argument is always 1000 and fromUser
        // always true, and the bar's value travels in seekBar.
        mListener.getBlurProgressChanged(seekBar, 1000, true);
    }

    public interface BlurClickListener {
        void getBlurProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BlurClickListener) {
            mListener = (BlurClickListener) activity;
        }
    }
}
