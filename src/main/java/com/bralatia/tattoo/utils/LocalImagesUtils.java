/*
 * Queries MediaStore for the pictures whose path starts with Constants.INKPIC_PATH, and deletes
 * one picture both as a file and as a MediaStore row.
 */
package com.bralatia.tattoo.utils;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;

import com.bralatia.apps.bean.MediaData;
import com.bralatia.moreapp.util.ContentResolverUtils;
import com.bralatia.tattoo.Constants;

import java.io.File;
import java.util.List;

/**
 * The pictures the editor saved (ImageUtils.saveBitmap2Album), newest first, and their deletion.
 */
public class LocalImagesUtils {

    public static List<MediaData> getImageFiles(Context context) {
        // LIKE with the folder path plus "%" matches every DATA value that begins with that
        // folder, subfolders included.
        return ContentResolverUtils.getImages(context, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{Constants.INKPIC_PATH + "%"});
    }

    /** Deletes the file and its MediaStore row. */
    public static void deleteLocalImagesFile(Context context, String path, int fileId) {
        new File(path).delete();
        // The row is deleted by fileId, separately from the file, so it goes whatever the file
        // deletion did.
        context.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileId), null, null);
    }
}
