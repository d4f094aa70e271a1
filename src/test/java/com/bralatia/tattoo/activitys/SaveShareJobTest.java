/*
 * Robolectric tests that start the editor through EditorJobsTest.startEditor, press save and
 * follow the intent started for a result into ShareActivity. The saved picture is decoded from the
 * file behind its content Uri so its pixels and shape can be checked. The share screen is then
 * built from the same intent, and its buttons are checked by the intents and toasts they produce.
 * Its home action is checked by which activities are finishing.
 */
package com.bralatia.tattoo.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Save from the editor, the share screen's buttons and its way home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareJobTest {

    @Test
    public void saveWritesThePictureToTheAlbumAndShareSendsIt() throws Exception {
        // MainActivity is built first and never closed, so the home action can be shown to finish
        // the share and editor screens while main stays open.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditActivity editor = EditorJobsTest.startEditor();
        editor.findViewById(R.id.edit_save).performClick();
        ShadowActivity.IntentForResult toShare = shadowOf(editor).getNextStartedActivityForResult();
        Uri saved = toShare.intent.getParcelableExtra("saveUri");
        assertEquals("content", saved.getScheme());
        Bitmap picture = BitmapFactory.decodeFile(STImageUtils.getRealPath(editor, saved));
        // The pixel reads below expect a picture at least 400 wide and 296 tall; getPixel throws
        // outside those bounds.
        assertEquals(400, picture.getWidth());
        // the red sticker in the middle, the watermark in the bottom right corner
        int centre = picture.getPixel(200, 150), corner = picture.getPixel(395, 295);
        // A red channel more than 100 above green shows the sticker was drawn into the centre.
        assertTrue(Color.red(centre) - Color.green(centre) > 100);
        // The corner's blue must differ from PHOTO's blue by more than 20, so something was drawn
        // over the photo there.
        assertTrue(Math.abs(Color.blue(corner) - Color.blue(EditorJobsTest.PHOTO)) > 20);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare.intent).setup().visible().get();
        assertNotNull(((ImageView) share.findViewById(R.id.iv_share)).getDrawable());
        share.findViewById(R.id.share_system).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // The share_feedback button's intent is addressed to com.tencent.mm and carries the saved
        // Uri as its stream.
        share.findViewById(R.id.share_feedback).performClick();
        Intent wechat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(saved, wechat.getParcelableExtra(Intent.EXTRA_STREAM));
        // with WeChat not installed, its button tells so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.share_instagram).performClick();
        assertEquals(share.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());

        // Home must finish both ShareActivity and the editor that started it, while MainActivity
        // is not finishing.
        shadowOf(share).clickMenuItem(R.id.action_share_home);
        assertTrue(share.isFinishing());
        assertTrue(editor.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void savedPictureIsCroppedToTheChosenRatio() throws Exception {
        EditActivity editor = EditorJobsTest.startEditor();
        EditorJobsTest.tool(editor, R.id.crop);
        // Item 1 of the crop menu is tapped before saving. The saved picture must then come out
        // square, with its width equal to its height.
        EditorJobsTest.tapItem((HListView) editor.findViewById(R.id.crop_menu_list), 1);
        editor.findViewById(R.id.edit_save).performClick();
        Uri saved = shadowOf(editor).getNextStartedActivityForResult().intent.getParcelableExtra("saveUri");
        Bitmap picture = BitmapFactory.decodeFile(STImageUtils.getRealPath(editor, saved));
        assertEquals(picture.getWidth(), picture.getHeight());
    }
}
