/*
 * Single-method callback that receives an integer type and a position.
 */
package com.bralatia.tattoo.fragments.inf;

public interface TattooOpenLikeClickListener {
    void onOpenLikeChange(int type, int pos);
}
