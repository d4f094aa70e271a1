/*
 * Holds app-wide static constants: storage paths, server endpoint URLs, splash, banner and
 * interstitial position ids, log type codes and result image size. They are computed when the
 * class first loads, in textual order. Some depend on runtime state: the external storage
 * directory, the application instance and the tattoo.server system property.
 */
package com.bralatia.tattoo;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final boolean DEBUG = false;
    public static final String APPID = "YOUR_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String BannerPosID_HOME = "YOUR_BANNER_HOME_POS_ID";
    public static final String BannerPosID_Edit = "YOUR_BANNER_EDIT_POS_ID";
    public static final String BannerPosID_Detail = "YOUR_BANNER_DETAIL_POS_ID";
    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String NativeExpressPosID_SHARE = "YOUR_NATIVE_EXPRESS_SHARE_POS_ID";
    public static final String InterteristalPosID_Share = "YOUR_INTERSTITIAL_SHARE_POS_ID";
    public static final String BASE_LOCAL="InsTattoo";
    public static final String BASE_PATH="/"+BASE_LOCAL+"/";
    /**
     * Concatenation calls the File's toString, so if external storage is /sdcard this is
     * /sdcard/InsTattoo/ and the cache path below is /sdcard/InsTattoo/.imageloadercache/.
     */
    public static final String INKPIC_PATH = Environment.getExternalStorageDirectory()+BASE_PATH;
    public static final String IMAGE_LOADER_CACHE_PATH = INKPIC_PATH+".imageloadercache/";
    /**
     * Calls MyApplication.getInstance() when the class loads, so touching any Constants field
     * before the application instance exists will fail. getExternalFilesDir returns null when
     * storage is unavailable, and DIY_CACHE_DIR is then null.
     */
    private static final File DIY_CACHE = MyApplication.getInstance().getApplicationContext().getExternalFilesDir("Tattoo Show");
    /**
     * This is declared after DIY_CACHE because static fields initialize top to bottom. The null
     * check keeps class loading from failing with a NullPointerException when storage is missing.
     */
    public static final String DIY_CACHE_DIR = DIY_CACHE == null ? null : DIY_CACHE.toString();

    public static final String PREVIEW_STICKER = "preview_sticker";
    public static final String TATTOO_PHOTO_ID ="tattoo_photo_id";
    public static final String PREVIEW_PICID = "preview_picid";

    public static final int MEDIA_TYPE_IMAGE = 100;
    public static final int MEDIA_TYPE_VIDEO = 200;
    public static final String CAMERA_TYPE_SINGLE = "single";

    public static final int LOG_TYPE_POPULAR = 1;
    public static final int LOG_TYPE_LOOK = 1000;
    public static final int LOG_TYPE_JAPAN =38;
    public static final int LOG_TYPE_THAILAND =37;
    public static final int LOG_TYPE_EMBLEM =39;
    public static final int LOG_TYPE_CARTOON = 41;
    public static final int LOG_TYPE_SKULLS=40;
    public static final int LOG_TYPE_ANIMALS=42;
    public static final int LOG_TYPE_SAMURAI= 43;
    public static final int LOG_TYPE_TOTEMS=44;

    /**
     * The server's host: the system property tattoo.server (e.g. http://127.0.0.1:8090, where the
     * replacement in stubs/ runs) when set, else the hosts below. Read once, when the class loads.
     */
    private static final String SERVER = System.getProperty("tattoo.server");
    /**
     * SERVER sits above these lines because a static initializer that names a later static field
     * by its simple name does not compile. When the property is unset, this URL uses a different
     * host than BASE_TATTOO.
     */
    public static final String GETsTRING_DO = (SERVER == null ? "http://tattoo.example" : SERVER) + "/tattooWeb/resource/resource.do";
    public static final String BASE_TATTOO = (SERVER == null ? "https://tattoo1.example" : SERVER) + "/RcStickerWeb/";
    public static final String TATTOOLOGIN=BASE_TATTOO+"tattoo/login.do";
    public static final String TATTOOALL_USERIME=BASE_TATTOO+"tattoo/feedList.do";
    public static final String UPLOAD_WALLPAPER=BASE_TATTOO+"tattoo/uploadPic.do";
    public static final String TATTOO_USERSTATE = BASE_TATTOO+"tattoo/userState.do";
    public static final String TATTOO_USERUPLOAD = BASE_TATTOO+"tattoo/imgList.do";
    public static final String TATTOO_DELETEIMG= BASE_TATTOO + "tattoo/deleteImg.do";
    public static final String TATTOO_REPORTIMG = BASE_TATTOO + "tattoo/reportImg.do";
    public static final String EXPLORE_LIKE=BASE_TATTOO + "tattoo/likeImg.do";

    public static final int IMAGEDIR_GRIDVIEW_COLUMNS = 2;
    /** The width of result image */
    public static final int RESULT_IMAGE_WIDTH = 1080;
    /** The height of result image */
    public static final int RESULT_IMAGE_HEIGHT = 1080;
}
