/*
 * Takes the android:button drawable out of RadioButton's own drawing and paints it in the view's
 * centre, keeping its state, callback and minimum size tied to this view.
 */
package com.bralatia.tattoo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * An icon-only radio button: the android:button drawable is drawn in the centre instead of at the
 * left, and follows the checked and pressed states. Being a RadioButton, a RadioGroup reports its
 * checks by id.
 */
public class CenteredRadioImageButton extends RadioButton {
    private Drawable mButtonDrawable;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a one-attribute array, index 0 is android:button; getDrawable gives null when the
        // layout sets none, and each later use checks for that.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.button});
        mButtonDrawable = a.getDrawable(0);
        a.recycle();
        // Must follow the read above: clearing the button stops RadioButton from also drawing it
        // at the left.
        setButtonDrawable(null);
        if (mButtonDrawable != null) {
            // This callback, together with verifyDrawable, lets the drawable's own invalidations
            // redraw this view.
            mButtonDrawable.setCallback(this);
            setMinimumWidth(mButtonDrawable.getIntrinsicWidth());
            setMinimumHeight(mButtonDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mButtonDrawable != null && mButtonDrawable.isStateful()) {
            mButtonDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mButtonDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mButtonDrawable != null) {
            int w = mButtonDrawable.getIntrinsicWidth();
            int h = mButtonDrawable.getIntrinsicHeight();
            // Integer centring: a 48 px wide view with a 24 px icon gives left 12, and an odd
            // leftover rounds down.
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            mButtonDrawable.setBounds(left, top, left + w, top + h);
            mButtonDrawable.draw(canvas);
        }
    }
}
