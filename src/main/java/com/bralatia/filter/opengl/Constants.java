/*
 * Holds one integer error code, 1000000, for surface texture start failure.
 */
package com.bralatia.filter.opengl;

public class Constants {

    public static final int ERROR_SURFACE_TEXTURE_START_FAILED = 1000000;
}
