/*
 * Maps each named filter effect to the RenderFilterInf class that implements it, so a caller can
 * pick an effect by constant and get a fresh filter object from it. Each constant stores its class
 * once, at construction, and getFilter builds a new instance by reflection on every call.
 */
package com.bralatia.filter.opengl;

import com.bralatia.filter.opengl.filter.BoxBlurFilter;
import com.bralatia.filter.opengl.filter.BrightnessFilter;
import com.bralatia.filter.opengl.filter.ContrastFilter;
import com.bralatia.filter.opengl.filter.ExposureFilter;
import com.bralatia.filter.opengl.filter.HueFilter;
import com.bralatia.filter.opengl.filter.PixelationFilter;
import com.bralatia.filter.opengl.filter.RenderFilterInf;
import com.bralatia.filter.opengl.filter.RippleFilter;
import com.bralatia.filter.opengl.filter.SharpenFilter;
import com.bralatia.filter.opengl.filter.WhiteBalanceFilter;

import java.lang.reflect.InvocationTargetException;

public enum  SpecialFilter {


    BLUR(BoxBlurFilter.class),
    BLUR_HOR(BoxBlurFilter.BlurFilterHorizontal.class),
    BLUR_VER(BoxBlurFilter.BlurFilterVertical.class),
    SHARPEN(SharpenFilter.class),

    EXPOSURE(ExposureFilter.class),
    WHITE_BALANCE(WhiteBalanceFilter.class),
    HUE(HueFilter.class),
    BRIGHTNESS(BrightnessFilter.class),
    PIXELATION(PixelationFilter.class),
    CONTRAST(ContrastFilter.class),
    FLUID(RippleFilter.class);

    private Class<? extends RenderFilterInf> mFilterClass;
    SpecialFilter(Class<? extends RenderFilterInf> clazz){
        mFilterClass = clazz;
    }

    /**
     * Reflection needs a public no-argument constructor on the stored class; a class without one
     * throws NoSuchMethodException here when the filter is requested, not when the enum loads.
     */
    public RenderFilterInf getFilter() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
        return mFilterClass.getConstructor().newInstance();
    }

}
