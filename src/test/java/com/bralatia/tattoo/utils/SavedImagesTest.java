/*
 * Follows one saved picture end to end under Robolectric with FakeMediaStore installed. It saves a
 * bitmap through ImageUtils, resolves the returned content Uri to a file, and expects the "Mine"
 * list and the folder map to hold it. It then deletes it and expects both listings to drop it. A
 * camera picture inserted first shows that the "Mine" list leaves out pictures the editor did not
 * save.
 */
package com.bralatia.tattoo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralatia.apps.bean.MediaData;
import com.bralatia.moreapp.util.ContentResolverUtils;
import com.bralatia.moreapp.util.STImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The editor's save, the "Mine" list, the album picker's folders and the delete of a saved work.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    @Test
    public void savedPictureIsListedResolvedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Installed before any resolver call, so the camera row and the save land in the same
        // in-memory table.
        FakeMediaStore.install();
        ContentValues camera = new ContentValues();
        camera.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/a.jpg");
        // The camera row carries only a DATA path, in a folder other than the one the save uses.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, camera);

        Uri uri = ImageUtils.saveBitmap2Album(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals("content", uri.getScheme());
        String path = STImageUtils.getRealPath(context, uri);
        File file = new File(path);
        assertTrue(file.exists());

        // The "Mine" list holds the saved work only, not the camera's picture.
        List<MediaData> saved = LocalImagesUtils.getImageFiles(context);
        assertEquals(1, saved.size());
        assertEquals(path, saved.get(0).getPath());
        Map<File, List<MediaData>> dirs = ContentResolverUtils.getImageGroupByDir(context);
        // Two folders: the camera's folder and the folder the save wrote to.
        assertEquals(2, dirs.size());
        assertEquals(path, dirs.get(file.getParentFile()).get(0).getPath());

        // The delete gets both the file path and the row id; the lines below expect the file gone
        // from disk and from both listings, with only the camera's folder left.
        LocalImagesUtils.deleteLocalImagesFile(context, path, saved.get(0).getFileId());
        assertFalse(file.exists());
        assertTrue(LocalImagesUtils.getImageFiles(context).isEmpty());
        dirs = ContentResolverUtils.getImageGroupByDir(context);
        assertNull(dirs.get(file.getParentFile()));
        assertEquals(1, dirs.size());
    }
}
