/*
 * Shows a string resource in a short toast; resId must name a string resource.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from string resources.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
