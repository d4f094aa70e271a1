package com.bralatia.tattoo.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralatia.apps.bean.MediaData;
import com.bralatia.moreapp.util.ContentResolverUtils;
import com.bralatia.moreapp.util.SendUtils;

import java.util.List;

/**
 * Sharing a picture with other apps.
 */
public class IntentUtil {

    /**
     * Sends the picture with the text of textResId to packageName, or through the system chooser
     * when packageName is null. A file:// Uri of a picture in MediaStore is sent as its content
     * Uri, since file Uris may not leave the app from Android 7 on; the receiver may read a content
     * Uri.
     */
    public static void shareImage(Context context, Uri image, String packageName, int textResId) {
        String text = context.getString(textResId);
        if ("file".equals(image.getScheme())) {
            List<MediaData> images = ContentResolverUtils.getImages(context,
                    MediaStore.Images.Media.DATA + "=?", new String[]{image.getPath()});
            if (!images.isEmpty()) {
                image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        images.get(0).getFileId());
            }
        }
        if (packageName != null) {
            SendUtils.sendSingleImageToApplication(context, packageName, text, image);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
