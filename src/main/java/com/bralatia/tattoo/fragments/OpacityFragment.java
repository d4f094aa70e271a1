/*
 * Shows an opacity slider from 0 to 70 and forwards every change of its value to the hosting
 * activity through OpacityClickListener.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;

public class OpacityFragment extends BaseMenuFragment implements SeekBar.OnSeekBarChangeListener {

    private View mView;
    private OpacityClickListener mListener;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_opacity, container, false);
        SeekBar seekBar = (SeekBar) mView.findViewById(R.id.base_filter_progress);
        // setProgress below clamps to this range: an argument of 45.7 gives 45, and 85 gives 70.
        seekBar.setMax(70);
        // The listener is set before setProgress, so the starting value is reported too, with
        // fromUser false, whenever it differs from 0.
        seekBar.setOnSeekBarChangeListener(this);

        // A bundle without the 'opacity' key reads as 0.
        float opacity = getArguments().getFloat("opacity");

        // pro is the inverse percentage and is only logged. The argument is EditActivity's
        // mOpacity, the slider's own whole percentage, so the cast to int loses nothing.
        int pro = (int) ((1f - opacity) * 100);
        Log.e("getCustomView===",""+pro);
        seekBar.setProgress((int) (opacity));
        mView.setTag(1);
        return mView;
    }

    @Override
    public int getCustomTitle() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OpacityClickListener, because onProgressChanged calls
        // mListener without a null check.
        if (activity instanceof OpacityClickListener) {
            mListener = (OpacityClickListener) activity;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mListener.getOpacityProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 透明度的接口
     */
    public interface OpacityClickListener {
        void getOpacityProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

}
