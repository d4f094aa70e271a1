package com.bralatia.filter.opengl.filter;

import java.util.List;

/**
 * A filter made of several filters, whose strengths can also be set one by one.
 */
public interface RenderFilterGroupInf extends RenderFilterInf {

    /**
     * Sets the strength of the filter at index only.
     */
    void setSpecIntensity(int index, float intensity);

    int getFilterCount();

    List<? extends RenderFilterInf> getFilters();
}
