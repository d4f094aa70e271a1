package com.bralatia.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bralatia.filter.opengl.utils.OpenGLUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter is a object which can apply some operation to a Photo.
 * 
 */
public abstract class Filter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Config JSON keyed by shader index, shared by all filters for the life of the process. Not
     * synchronized.
     */
    private static SparseArray mCachedConfigs = new SparseArray();
    private int filterIndex;
    /**
     * filterProgress is the 0-100 slider value. realProgress is that value mapped onto the
     * configured start..end range.
     */
    private int filterProgress = 100;
    private int realProgress = 100;
    private int progressStartValue = 0;
    private int progressEndValue = 100;
    private FilterOptions mOpts;

    public Filter(int filterIndex) {
        this(filterIndex, null);
    }

    public Filter(int filterIndex, FilterOptions opts) {
        this.filterIndex = filterIndex;
        mOpts = opts;
    }


    /**
     * filtering the specific Bitmap
     *
     * @param context
     * @param source         bitmap resources
     * @param backupRequired
     * @return
     */
    public abstract Bitmap filterBitmap(Context context, Bitmap source,
                                        boolean backupRequired);

    public abstract Bitmap filterBitmap(Context context, Bitmap source,
                                        boolean backupRequired, boolean hasAlpha);

    /**
     * filter the specific Bitmap for a certain angle and clipRectF
     *
     * @param context
     * @param source
     * @param angle
     * @param clipRectF
     * @return the filtered bitmap
     */

    public abstract Bitmap filterBitmap(Context context, Bitmap source,
                                        float angle, RectF clipRectF);

    /**
     * filter the specific Bitmap for a certain angle and clipRectF
     *
     * @param context
     * @param source
     * @param angle
     * @param deviceOrientation 0,90,180,270
     * @param clipRectF
     * @return the filtered bitmap
     */

    public abstract Bitmap filterBitmap(Context context, Bitmap source,
                                        float angle, float deviceOrientation, RectF clipRectF);

    /**
     * see whether this filter support lomo effect,yes-true,otherwise,false
     *
     * @return
     */
    public abstract boolean isLomoEnable();

    /**
     * set this filter's lomo effect ,lomo-on,otherwise,off
     *
     * @param isLomoOpened .
     */
    public abstract void setLomo(boolean isLomoOpened);

    /**
     * @return the filter's index
     */
    public int getFilterIndex() {
        return filterIndex;
    }

    /**
     * set this filter's progress value ,valid 0-100
     *
     * @param progress
     */
    public void setFilterProgress(int progress) {
        // Example: range 20..80 and progress 50 give 20 + 60 * 0.5 = 50.
        realProgress = Math.round(calculateProgress(progress));
        filterProgress = progress;
    }

    private float calculateProgress(int progress) {
        return progressStartValue + (progressEndValue - progressStartValue) * (progress / 100.0f);
    }

    /**
     * see whether this filter support progress effect ,yes-true,otherwise,false
     *
     * @return
     */
    public abstract boolean isFilterProgressAble();

    /**
     * get the filter's progress value
     *
     * @return 0-100 ,for some cases say filter not support progress ,default
     * return 100
     */
    public int getFilterProgress() {
        return filterProgress;
    }

    /**
     * get the filter's real progress value
     *
     * @return the real progress value will get according to the config's
     * endvalue and startvalue
     */
    public float getRealProgress() {
        return realProgress;
    }

    /**
     * getIdentifier returns 0 for a missing name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getFilterInitParams(Context context, int filterIndex) {
        int id = context.getResources().getIdentifier(
                "com_rcplatform_filter_init_params_" + filterIndex, "string",
                context.getPackageName());
        return context.getString(id);
    }

    /**
     * When the config has no progressConfig, the defaults stay at 0..100 with progress 100.
     */
    public void setConfig(Context context, String config) throws JSONException {
        JSONObject json = new JSONObject(config);
        if (json.has("progressConfig")) {
            JSONObject objProgress = json.getJSONObject("progressConfig");
            if (objProgress != null) {
                int progressMin = objProgress.optInt("startProgress", 0);
                int progressMax = objProgress.optInt("endProgress", 100);
                int progressDefault = objProgress.optInt("defaultProgress",
                        100);
                progressStartValue = progressMin;
                progressEndValue = progressMax;
                // realProgress takes the default in range units, while filterProgress gets the
                // matching slider percentage.
                realProgress = progressDefault;
                int maxOffset = progressMax - progressMin;
                int defautOffset = progressDefault - progressMin;
                // Example: start 20, end 80, default 50 give 30/60*100 = 50. With equal start and
                // end the division by zero yields Infinity or NaN, and the int cast turns those
                // into MAX_VALUE or 0.
                filterProgress = (int) ((defautOffset / (float) (maxOffset)) * 100);
            }
        }
        onConfig(context, json);
    }

    protected abstract void onConfig(Context context, JSONObject json)
            throws JSONException;

    public static Filter getFilterByIndex(Context context, int shaderIndex)
            throws Resources.NotFoundException, Exception {
        return getFilter(context, shaderIndex, null);
    }

    /**
     * Returns null when no raw resource named com_st_filter_config_<index> exists. Null is not
     * cached, so the lookup repeats on each call.
     */
    public static final String getConfig(Context context, int shaderIndex)
            throws Resources.NotFoundException, Exception {
        String configJson = (String) mCachedConfigs.get(shaderIndex);
        if (TextUtils.isEmpty(configJson)) {
            String resName = "com_st_filter_config_" + shaderIndex;
            int id = context.getResources().getIdentifier(resName, "raw",
                    context.getPackageName());
            if (id != 0) {
                configJson = OpenGLUtils.loadRawSource(context, id);
                mCachedConfigs.put(shaderIndex, configJson);
            }
        }
        return configJson;
    }

    private static final Filter getFilter(Context context, int shaderIndex,
                                          FilterOptions opts) throws Resources.NotFoundException, Exception {
        Log.e("FILTER", "START INIT FILTER " + shaderIndex);
        OpenGLFreedomFilter filter;
        filter = new OpenGLFreedomFilter(shaderIndex, false, opts);
        // A null config makes the JSONObject constructor throw, so an unknown index fails here.
        String config = getConfig(context, shaderIndex);
        filter.setConfig(context, config);
        Log.e("FILTER", "INIT FILTER OVER " + shaderIndex);
        return filter;
    }

    public static Filter getRetricaFilter(Context context, int shaderIndex)
            throws Resources.NotFoundException, Exception {

        Log.e("FILTER", "START INIT FILTER " + shaderIndex);
        OpenGLFreedomFilter filter;
        filter = new OpenGLRetricaFilter(shaderIndex, false, null);
        String config = getConfig(context, shaderIndex);
        filter.setConfig(context, config);
        Log.e("FILTER", "INIT FILTER OVER " + shaderIndex);
        return filter;
    }

    public static Filter getFilterByIndex(Context context, int shaderIndex, FilterOptions opts) throws Resources.NotFoundException, Exception {
        return getFilter(context, shaderIndex, opts);
    }
}
