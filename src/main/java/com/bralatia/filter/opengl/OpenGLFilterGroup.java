/*
 * Base for filter groups built with index -1 and no lomo or single progress; subclasses instead
 * set and read progress per id.
 */
package com.bralatia.filter.opengl;

public abstract class OpenGLFilterGroup extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	public OpenGLFilterGroup() {
		super(-1, false);
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	public boolean isLomoEnable() {
		return false;
	}

	@Override
	public void setLomo(boolean isLomoOpened) {

	}

	public abstract void setFilterProgress(int id, int progress);

	public abstract float getRealProgress(int id);

}
