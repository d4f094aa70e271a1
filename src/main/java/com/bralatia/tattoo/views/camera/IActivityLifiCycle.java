/*
 * Declares two no-argument callbacks, onStart and onStop, that return nothing.
 */
package com.bralatia.tattoo.views.camera;

public interface IActivityLifiCycle {
	public void onStart();
	public void onStop();
}
