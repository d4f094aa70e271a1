package com.bralatia.tattoo.task;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader calls for local and network pictures. MyApplication sets the loader up.
 */
public class ImageLoaderHelper {
    private static ImageLoaderHelper mInstance;

    /** For views that lists reuse: the old picture is cleared before the new one loads. */
    private final DisplayImageOptions mSelectOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();

    private ImageLoaderHelper() {
    }

    public static synchronized ImageLoaderHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderHelper();
        }
        return mInstance;
    }

    /** Shows a picture from a file path, decoded for the given size. */
    public void displayLocalImage(String path, ImageView iv, ImageSize size, int loadingRes,
                                  int failRes, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes).showImageOnFail(failRes).showImageForEmptyUri(failRes)
                .cacheInMemory(true).considerExifParams(true).build();
        String uri = path.contains("://") ? path : ImageDownloader.Scheme.FILE.wrap(path);
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(iv), options, size, listener, null);
    }

    public void displayNetworkImage(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv);
    }

    public void displayNetWorkImageSelect(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv, mSelectOptions);
    }
}
