package com.bralatia.tattoo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Glide loads for local photos and stickers. Sticker addresses are http URLs or, for the built-in
 * ones, file:///android_asset/... URLs; Glide reads both. Loads are tied to the given context, so
 * they stop with its activity.
 */
public class GlideLoaderManager {
    private static GlideLoaderManager mInstance;

    private GlideLoaderManager() {
    }

    public static synchronized GlideLoaderManager getLoaderInstance() {
        if (mInstance == null) {
            mInstance = new GlideLoaderManager();
        }
        return mInstance;
    }

    /** A photo file from the device, cropped to fill the cell. */
    public void setLocalPhotoBitmap(Context context, ImageView iv, String filePath) {
        Glide.with(context).load(new File(filePath)).centerCrop().into(iv);
    }

    /** A built-in sticker preview; despite the name it takes a file:///android_asset/... URL. */
    public void setStickerResIdBitmap(Context context, ImageView iv, String assetUrl) {
        Glide.with(context).load(assetUrl).into(iv);
    }

    /** A sticker preview; the downloaded file is kept so the editor's full-size load reuses it. */
    public void setStickerInternetBitmap(Context context, ImageView iv, String url) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    /** The sticker at full size in ARGB_8888, so its alpha, erasing and blur work. */
    public void setStickerInternetBitmap(Context context, SimpleTarget<Bitmap> target, String url) {
        Glide.with(context).load(url).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }
}
