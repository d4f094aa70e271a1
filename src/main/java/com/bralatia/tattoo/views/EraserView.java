package com.bralatia.tattoo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the eraser's brush circle at the last screen point given. It lies over the sticker layer
 * and takes no touches, so they reach the sticker below.
 */
public class EraserView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mLocation = new int[2];
    private int mRadius;
    private float mRawX;
    private float mRawY;
    private boolean mHasPoint;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = (int) (10 * context.getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the circle's radius in pixels. */
    public void setRadius(int px) {
        mRadius = px;
        invalidate();
    }

    /** Moves the circle to a point in screen coordinates, as MotionEvent.getRawX/Y give. */
    public void setEraserXY(float rawX, float rawY) {
        mRawX = rawX;
        mRawY = rawY;
        mHasPoint = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mHasPoint) {
            return;
        }
        getLocationOnScreen(mLocation);
        float x = mRawX - mLocation[0];
        float y = mRawY - mLocation[1];
        float density = getResources().getDisplayMetrics().density;
        // A dark ring under a white one keeps the circle visible on light and dark pictures.
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStrokeWidth(3 * density);
        canvas.drawCircle(x, y, mRadius, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1.5f * density);
        canvas.drawCircle(x, y, mRadius, mPaint);
    }
}
