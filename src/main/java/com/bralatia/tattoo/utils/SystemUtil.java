package com.bralatia.tattoo.utils;

import android.content.Context;

import com.bralatia.tattoo.Constants;

/**
 * Screen measures.
 */
public class SystemUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The longest edge, in px, of a picture being edited and saved: the screen's long edge, and
     * never less than Constants.RESULT_IMAGE_WIDTH. A 1080 by 2160 screen gives 2160.
     */
    public static int getSaveImageSize(Context context) {
        int longEdge = Math.max(getScreenWidth(context), getScreenHeight(context));
        return Math.max(longEdge, Constants.RESULT_IMAGE_WIDTH);
    }
}
