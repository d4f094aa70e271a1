/*
 * Lists four rotation steps of ninety degrees, from none to 270.
 */
package com.bralatia.filter.opengl.utils;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;
}
