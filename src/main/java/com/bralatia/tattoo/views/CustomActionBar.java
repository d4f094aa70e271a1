package com.bralatia.tattoo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The editor's top bar (back and save); a plain RelativeLayout.
 */
public class CustomActionBar extends RelativeLayout {

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
