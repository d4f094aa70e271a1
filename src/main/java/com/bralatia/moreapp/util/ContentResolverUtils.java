package com.bralatia.moreapp.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bralatia.apps.bean.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of MediaStore.
 */
public class ContentResolverUtils {

    /**
     * Every picture, grouped by its folder. Folders come in the order of their newest picture and
     * each list holds at least one picture.
     */
    public static Map<File, List<MediaData>> getImageGroupByDir(Context context) {
        Map<File, List<MediaData>> groups = new LinkedHashMap<File, List<MediaData>>();
        for (MediaData image : getImages(context, null, null)) {
            File dir = new File(image.getPath()).getParentFile();
            List<MediaData> images = groups.get(dir);
            if (images == null) {
                images = new ArrayList<MediaData>();
                groups.put(dir, images);
            }
            images.add(image);
        }
        return groups;
    }

    /**
     * The pictures that match the selection (all of them when it is null), newest first. Rows
     * without a file path are left out.
     */
    public static List<MediaData> getImages(Context context, String selection, String[] selectionArgs) {
        List<MediaData> images = new ArrayList<MediaData>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null) {
                    images.add(new MediaData(path, cursor.getInt(0)));
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
