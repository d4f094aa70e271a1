package com.bralatia.tattoo.utils;

import android.content.Context;

/**
 * Density conversion; the screen width comes from SystemUtil.
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return SystemUtil.getScreenWidth(context);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
