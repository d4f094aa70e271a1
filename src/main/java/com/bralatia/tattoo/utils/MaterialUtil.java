package com.bralatia.tattoo.utils;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

/**
 * Picks the colours of an album folder's title from its first picture.
 */
public class MaterialUtil {

    /**
     * The vibrant swatch, else the muted one, else the dominant one; a dark grey swatch when the
     * palette found none, so the result is never null.
     */
    public static Palette.Swatch getSwatch(Palette palette) {
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getMutedSwatch();
        }
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        return swatch != null ? swatch : new Palette.Swatch(Color.DKGRAY, 1);
    }
}
