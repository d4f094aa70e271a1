/*
 * Groups several filters so that lifecycle, draw, size, orientation, mirror and intensity calls
 * reach each of them in list order. Each filter gets the same texture and buffers, so the output
 * of one is not fed into the next. The border and coordinate methods are empty here, isInited
 * returns false and getSourceTexture returns 0. setSpecIntensity(int, float) targets a single
 * filter by index, and getFilters returns the live internal list.
 */
package com.bralatia.filter.opengl.filter;

import com.bralatia.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Forwards each call to every filter it holds, all with the same input.
 */
public class FilterGrid implements RenderFilterGroupInf{
	
	/**
	 * The list order is the order in which the filters receive every forwarded call.
	 */
	private List<RenderFilterInf> mFilters = new ArrayList<>();

	public FilterGrid(List filters) {
		// Copies the references, so later changes to the caller's list have no effect. The raw
		// List is not checked, and an element that is not a RenderFilterInf fails with
		// ClassCastException when a loop reaches it.
		mFilters.addAll(filters);
	}
	

	@Override
	public void destroy() {
		for (RenderFilterInf filter : mFilters) {
			filter.destroy();
		}
		
	}

	@Override
	public void init() {
		for(RenderFilterInf filter : mFilters) {
			filter.init();
		}
		
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
					   FloatBuffer textureBuffer) {
		// Every filter is drawn with the same texture and buffers.
		for(RenderFilterInf filter : mFilters) {
			filter.onDraw(textureId, cubeBuffer, textureBuffer);
		}
	}

	@Override
	public void onDraw(int textureId) {
		for(RenderFilterInf filter : mFilters) {
			filter.onDraw(textureId);
		}
	}

	@Override
	public void onViewChange(int width, int height) {
		for(RenderFilterInf filter : mFilters) {
			filter.onViewChange(width, height);
		}
	}

	@Override
	public void onInited() {
		for(RenderFilterInf filter : mFilters) {
			filter.onInited();
		}
	}

	@Override
	public void addVertextAndTextureCoordinate(Collection params) {
		
	}

	@Override
	public void setSpecIntensity(float intensity) {
		for(RenderFilterInf filter : mFilters) {
			filter.setSpecIntensity(intensity);
		}
		
	}

	@Override
	public void setTextureAngle(int angle) {
		for(RenderFilterInf filter : mFilters) {
			filter.setTextureAngle(angle);
		}
	}

	@Override
	public void setBoarder(float[] boarder) {
		
	}

	@Override
	public void setBoarderEnable(boolean enable) {
		
	}

	@Override
	public void onTextureSizeChange(int textureWidth, int textureHeight) {
		for(RenderFilterInf filter : mFilters) {
			filter.onTextureSizeChange(textureWidth, textureHeight);;
		}
	}

	@Override
	public void setSourceTexture(int texture) {
		for(RenderFilterInf filter : mFilters) {
			filter.setSourceTexture(texture);
		}
	}

	@Override
	public boolean isInited() {
		// Always false, whatever the state of the held filters.
		return false;
	}
	
	@Override
	public int getSourceTexture() {
		return 0;
	}

	@Override
	public void addVertextAndTextureCoordinate(TextureMapping mapping) {
		
	}

	@Override
	public void setSpecIntensity(int filterIndex, float intensity) {
		// filterIndex must be from 0 to getFilterCount() - 1, or List.get throws
		// IndexOutOfBoundsException.
		RenderFilterInf filter = mFilters.get(filterIndex);
		filter.setSpecIntensity(intensity);
	}

	@Override
	public int getFilterCount() {
		return mFilters.size();
	}

	@Override
	public List getFilters() {
		// This is the internal list itself, so a caller that changes it changes which filters
		// receive calls.
		return mFilters;
	}
	
	@Override
	public void setDeviceOrientation(int orientation) {
		for (RenderFilterInf filter : mFilters) {
			filter.setDeviceOrientation(orientation);
		}
	}

	@Override
	public void setMirrorVertical(boolean isMirror) {
		for (RenderFilterInf filter : mFilters) {
			filter.setMirrorVertical(isMirror);
		}
	}
	
}
