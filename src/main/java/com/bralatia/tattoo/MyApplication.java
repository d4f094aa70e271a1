/*
 * Keeps a static handle to the application, the Volley request queue it creates in onCreate, and a
 * list of screens that register and unregister themselves. exit finishes each registered screen.
 * Universal Image Loader is configured once here with memory and disk caching by default.
 */
package com.bralatia.tattoo;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: its instance, the stack of editor screens that "home" closes, the Volley queue
 * and Universal Image Loader.
 */
public class MyApplication extends Application {

    /**
     * Set in the constructor, so it is non-null once the framework has created the application.
     */
    private static MyApplication mInstance;
    private static RequestQueue mRequestQueue;
    /**
     * Screens are kept in the order they were added. Duplicates are kept, and removeActivity drops
     * only the first match.
     */
    private List<Activity> mActivities = new LinkedList<Activity>();

    public MyApplication() {
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getRequestQueue returns null until this runs.
        mRequestQueue = Volley.newRequestQueue(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Any display call must come after this. The disk cache has no size limit.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(Constants.IMAGE_LOADER_CACHE_PATH)))
                .defaultDisplayImageOptions(options)
                .build());
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every registered screen, leaving the main screen that never registers. */
    public void exit() {
        // Iterates over a copy, so a removeActivity call during the loop can't throw
        // ConcurrentModificationException.
        for (Activity activity : new LinkedList<Activity>(mActivities)) {
            activity.finish();
        }
        // Cleared here in case a screen's removeActivity runs late or never.
        mActivities.clear();
    }
}
