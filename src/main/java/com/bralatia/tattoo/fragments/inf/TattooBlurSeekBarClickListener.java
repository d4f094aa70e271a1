/*
 * Single-method callback that receives an integer progress value.
 */
package com.bralatia.tattoo.fragments.inf;

public interface TattooBlurSeekBarClickListener {
    void onProgressChange(int progress);
}
