/*
 * Eraser menu with a seek bar from 0 to 20 that starts at 10, plus a revocation button. Every
 * change of the bar passes its current value to the activity's EraserClickListener, and tapping
 * the button calls setRevocationLitener on it.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;

/**
 * Edit menu fragment
 *
 */
public class Eraserfragment extends BaseMenuFragment implements SeekBar.OnSeekBarChangeListener{

    private View mView;
    /**
     * Assigned in onAttach only when the activity implements EraserClickListener.
     */
    private EraserClickListener mListener;

    public interface EraserClickListener {
        void setEraserLintener(int progress);
        void setRevocationLitener();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sends the bar's own value, 0 to 20, on each step, including programmatic changes made
        // after the listener is attached.
        mListener.setEraserLintener(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EraserClickListener) {
            mListener = (EraserClickListener) activity;
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_eraser, container, false);

        SeekBar seekBar = (SeekBar) mView.findViewById(R.id.base_filter_progress);
        ImageView revocation = (ImageView) mView.findViewById(R.id.iv_revocation);

        revocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.setRevocationLitener();
            }
        });

        seekBar.setMax(20);
        // Set before the listener is attached, so the starting value of 10 is not sent to the
        // activity.
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(this);
        mView.setTag(1);
        return mView;
    }

    @Override
    public int getCustomTitle() {
        return 0;
    }
}
