/*
 * Names three built-in filter groups: box blur, Gaussian blur and unsharpen.
 */
package com.bralatia.filter.opengl;

public enum BuiltInFilterGroup {
	
	BOX_BLUR, GAUSSIAN_BLUR, UNSHARPEN;
}
