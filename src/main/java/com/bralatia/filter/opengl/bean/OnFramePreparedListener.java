/*
 * A single no-argument callback, onFramePrepared, for implementers to be notified through.
 */
package com.bralatia.filter.opengl.bean;

public interface OnFramePreparedListener {
    public void onFramePrepared();
}
