/*
 * Adds no behaviour to OpenGLFreedomFilter; Filter.getRetricaFilter configures it identically.
 */
package com.bralatia.filter.opengl;

public class OpenGLRetricaFilter extends OpenGLFreedomFilter {

	private static final long serialVersionUID = 1L;
	public OpenGLRetricaFilter(int filterIndex, boolean isDownload, FilterOptions opts){
		super(filterIndex, isDownload,opts);
	}

}
