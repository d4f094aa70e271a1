package com.bralatia.filter.opengl.utils;

import android.graphics.RectF;

/**
 * Texture coordinates for the full-screen quad {-1,-1, 1,-1, -1,1, 1,1} (bottom-left,
 * bottom-right, top-left, top-right). A bitmap texture has its top row at t = 0, so t runs
 * against y.
 */
public class TextureRotationUtil {

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Quad vertex index of each corner, going round bottom-left, bottom-right, top-right,
     * top-left.
     */
    private static final int[] CORNER_TO_VERTEX = {0, 1, 3, 2};

    /**
     * Coordinates that show the crop rect of the texture turned clockwise by orientation (0, 90,
     * 180 or 270). A crop with top 1 and bottom 0 shows the image upside down.
     */
    public static float[] getImageCoordinateRotation(int orientation, RectF crop) {
        float[][] corners = {
                {crop.left, crop.bottom},
                {crop.right, crop.bottom},
                {crop.right, crop.top},
                {crop.left, crop.top},
        };
        // Turning clockwise by a quarter puts the texture corner that follows a screen corner,
        // going round, into that screen corner: bottom-right shows at bottom-left.
        int steps = (orientation % 360 + 360) % 360 / 90;
        float[] coordinates = new float[8];
        for (int i = 0; i < 4; i++) {
            float[] corner = corners[(i + steps) % 4];
            coordinates[CORNER_TO_VERTEX[i] * 2] = corner[0];
            coordinates[CORNER_TO_VERTEX[i] * 2 + 1] = corner[1];
        }
        return coordinates;
    }
}
