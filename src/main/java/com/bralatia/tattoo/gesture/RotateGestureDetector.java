package com.bralatia.tattoo.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation. The angle is that of the line from the first finger to the
 * second, in screen coordinates; getRotationDegreesDelta is the previous angle minus the current
 * one, so turning the fingers clockwise on screen gives a negative delta.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /** Returns true when the delta was used; otherwise it adds up until the next call. */
        boolean onRotate(RotateGestureDetector detector);

        /** Returns true to go on with this rotation. */
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    /** Degrees turned since the last onRotate that returned true, in -180..180. */
    public float getRotationDegreesDelta() {
        return mDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                end();
                begin(event, -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event, -1);
                    mDelta = mPrevAngle - angle;
                    if (mDelta > 180) {
                        mDelta -= 360;
                    } else if (mDelta < -180) {
                        mDelta += 360;
                    }
                    if (mListener.onRotate(this)) {
                        mPrevAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The rotation goes on with the fingers that stay, if two or more do.
                end();
                if (event.getPointerCount() > 2) {
                    begin(event, event.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                end();
                break;
        }
        return mInProgress;
    }

    private void begin(MotionEvent event, int skip) {
        mPrevAngle = angle(event, skip);
        mDelta = 0;
        mInProgress = mListener.onRotateBegin(this);
    }

    private void end() {
        if (mInProgress) {
            mInProgress = false;
            mListener.onRotateEnd(this);
        }
    }

    /** Angle in degrees of the line between the first two pointers other than skip. */
    private static float angle(MotionEvent event, int skip) {
        int first = skip == 0 ? 1 : 0;
        int second = first + 1 == skip ? first + 2 : first + 1;
        double dx = event.getX(second) - event.getX(first);
        double dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
