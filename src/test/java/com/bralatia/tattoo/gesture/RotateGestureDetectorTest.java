/*
 * Feeds synthetic one- and two-finger MotionEvents to RotateGestureDetector and records each
 * rotation delta and each begin or end call. The first finger stays at (100,100) and the second
 * moves on a 100 px circle around it. The test checks that screen-clockwise turns come out as
 * negative degrees and that crossing ±180 gives the short turn rather than a jump of nearly 360.
 */
package com.bralatia.tattoo.gesture;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {
    /**
     * One entry per onRotate call, in order.
     */
    private final List<Float> mDeltas = new ArrayList<>();
    private final List<String> mCalls = new ArrayList<>();

    private final RotateGestureDetector mDetector = new RotateGestureDetector(null,
            new RotateGestureDetector.OnRotateGestureListener() {
                @Override
                public boolean onRotate(RotateGestureDetector detector) {
                    mDeltas.add(detector.getRotationDegreesDelta());
                    return true;
                }

                @Override
                public boolean onRotateBegin(RotateGestureDetector detector) {
                    mCalls.add("begin");
                    return true;
                }

                @Override
                public void onRotateEnd(RotateGestureDetector detector) {
                    mCalls.add("end");
                }
            });

    /** Second finger at 100px from the first (at 100,100), at the given screen angle. */
    private void send(int action, int pointers, double degrees) {
        // Screen y grows downward, so a positive angle is clockwise on screen. At 30 degrees the
        // second finger sits at about (186.6, 150).
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + (i == 0 ? 0 : (float) (100 * Math.cos(Math.toRadians(degrees))));
            coords[i].y = 100 + (i == 0 ? 0 : (float) (100 * Math.sin(Math.toRadians(degrees))));
        }
        // xPrecision and yPrecision are 1. The event is recycled once the detector has handled it.
        MotionEvent e = MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        mDetector.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void twoFingersTurningGiveDegreesDelta() {
        send(MotionEvent.ACTION_DOWN, 1, 0);
        // The pointer-down action carries the new pointer's index 1 in its index bits.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 0);
        // Clockwise on screen by 30 degrees, then across the +-180 line by 20 degrees.
        send(MotionEvent.ACTION_MOVE, 2, 30);
        send(MotionEvent.ACTION_MOVE, 2, 170);
        send(MotionEvent.ACTION_MOVE, 2, -170);
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, -170);
        send(MotionEvent.ACTION_UP, 1, 0);

        // Only the three MOVE events rotate. Going 0 to 30 gives -30, 30 to 170 gives -140, and
        // 170 to -170 is 20 more clockwise, so it gives -20 rather than +340; begin and end each
        // come once.
        assertEquals(3, mDeltas.size());
        assertEquals(-30f, mDeltas.get(0), 0.01f);
        assertEquals(-140f, mDeltas.get(1), 0.01f);
        assertEquals(-20f, mDeltas.get(2), 0.01f);
        assertEquals("[begin, end]", mCalls.toString());
    }
}
