package com.bralatia.tattoo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import com.bralatia.moreapp.util.SendUtils;
import com.bralatia.tattoo.R;

/**
 * Shares a picture to WeChat. WeChat itself offers its targets (a chat, Moments); when it is not
 * installed the user is told so.
 */
public class WechatShare {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Shares to WeChat (Moments or a chat, as the user picks there). */
    public static void shareWechat(Activity activity, Uri image, String text) {
        try {
            SendUtils.sendSingleImageToApplication(activity, WECHAT_PACKAGE, text, image);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.wechat_not_installed);
        }
    }

    /** Shares to a WeChat contact, through the same WeChat share. */
    public static void shareWechatFriend(Activity activity, Uri image, String text) {
        shareWechat(activity, image, text);
    }
}
