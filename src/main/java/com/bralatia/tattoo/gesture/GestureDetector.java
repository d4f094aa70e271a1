package com.bralatia.tattoo.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform gesture detector with one more callback, onUp, when the last finger lifts or the
 * gesture is cancelled.
 */
public class GestureDetector {

    /** The platform callbacks plus onUp. */
    public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
        boolean onUp(MotionEvent e);
    }

    private final android.view.GestureDetector mDetector;
    private final OnGestureListener mListener;

    public GestureDetector(Context context, OnGestureListener listener) {
        mDetector = new android.view.GestureDetector(context, listener);
        mListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mDetector.setIsLongpressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = mDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handled |= mListener.onUp(ev);
        }
        return handled;
    }
}
