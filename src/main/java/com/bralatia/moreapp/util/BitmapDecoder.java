package com.bralatia.moreapp.util;

import android.content.Context;
import android.os.Handler;

/**
 * The editor's picture decoder. The editor creates one but decodes through EditImageView, so
 * the constructor is all it needs.
 */
public class BitmapDecoder {

    /** handler would get successWhat or failedWhat once a decode ends. */
    public BitmapDecoder(Context context, Handler handler, int successWhat, int failedWhat) {
    }
}
