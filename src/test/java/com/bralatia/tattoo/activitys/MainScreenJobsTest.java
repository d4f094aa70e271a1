/*
 * Robolectric tests that drive MainActivity and the screens it opens through their views, as a
 * user would tap through them. Each step catches the intent a screen starts through its shadow and
 * builds the next activity from that intent, so a chain of screens can be followed to the editor
 * or back to Mine. Between steps the main looper is pumped so background loading and posted work
 * can finish before views are read. Where pictures are needed, FakeMediaStore is installed and
 * images are written first. Database rows, content observers, dialogs, toasts and the
 * application's broadcast log are checked directly.
 */
package com.bralatia.tattoo.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.MainMineFragment;
import com.bralatia.tattoo.sticker.widget.StickerView;
import com.bralatia.tattoo.utils.FakeMediaStore;
import com.bralatia.tattoo.utils.ImageUtils;
import com.bralatia.tattoo.utils.LocalImagesUtils;
import com.bralatia.tattoo.views.ScoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The main screen's offline jobs: the built-in sticker grids, the way from a sticker to the
 * editor, the saved pictures of Mine and the rate dialogs, with and without a store app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

    /**
     * Each pass sleeps 50 ms of real time so work on other threads can post its results, then
     * advances the paused main looper 100 ms and runs what became due. For example, loop(10) waits
     * about 0.5 s of wall time and 1 s of looper time. Sleeping before idling lets results posted
     * from background threads be handled in the same pass.
     */
    private static void loop(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * setup() runs create, start, postCreate and resume, and visible() attaches the window so
     * views are laid out and RecyclerView children exist for getChildAt; loops of 0 skips waiting
     * entirely.
     */
    private static MainActivity startMain(int loops) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        loop(loops);
        return main;
    }

    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * Tab fragments are found by the tag "tab" plus an index; the tests pair 1 with the categories
     * tab and 3 with Mine. A tab must be selected and its view created first, or findFragmentByTag
     * or getView returns null and this throws.
     */
    private static RecyclerView tabList(MainActivity main, int tab, int id) {
        return list(main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView(), id);
    }

    @Test
    public void featuredAndCategoryGridsShowTheBuiltInStickers() throws Exception {
        MainActivity main = startMain(10);
        RecyclerView featured = tabList(main, 0, R.id.swipe_target);
        // The featured list must show exactly as many items as the database returns for
        // getRecordStickers(1), and its first tile must already hold a drawable.
        assertEquals(TattooDatabase.getInstance(main).getRecordStickers(1).size(), featured.getAdapter().getItemCount());
        assertNotNull(((ImageView) featured.getChildAt(0).findViewById(R.id.item_iv)).getDrawable());

        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_categories);
        loop(5);
        RecyclerView categories = tabList(main, 1, R.id.main_recycler_view);
        // The click is not carried out as a real launch; the intent is recorded on the activity's
        // shadow and used to build the details screen.
        categories.getChildAt(0).performClick();
        Intent boys = shadowOf(main).getNextStartedActivity();
        assertEquals(TattooDetailsActivity.class.getName(), boys.getComponent().getClassName());

        TattooDetailsActivity details = Robolectric.buildActivity(TattooDetailsActivity.class, boys).setup().visible().get();
        loop(10);
        RecyclerView grid = list(details.getWindow().getDecorView(), R.id.swipe_target);
        // The tile seeded the category's ten built-in stickers before the grid opened.
        int boyStickers = 0;
        // Only rows with a negative id and a preview path containing "/boy/" are counted, so any
        // other stickers returned for 6 do not affect the expected 10.
        for (TattooSticker sticker : TattooDatabase.getInstance(main).getRecordStickers(6)) {
            boyStickers += sticker.getId() < 0 && sticker.getPreview().contains("/boy/") ? 1 : 0;
        }
        assertEquals(10, boyStickers);
        assertEquals(TattooDatabase.getInstance(main).getRecordStickers(6).size(), grid.getAdapter().getItemCount());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.item_iv)).getDrawable());
    }

    @Test
    public void stickerDetailsLeadThroughThePhotoPickerToTheEditor() throws Exception {
        FakeMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Two 40x30 PNGs are written to DCIM/Camera and each path is inserted as a MediaStore DATA
        // row, giving the folder picker one folder and the photo picker two images.
        for (String name : new String[]{"a.png", "b.png"}) {
            File photo = new File(camera, name);
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        MainActivity main = startMain(10);
        RecyclerView featured = tabList(main, 0, R.id.swipe_target);
        featured.getChildAt(0).performClick();
        Intent toDetails = shadowOf(main).getNextStartedActivity();
        // The sticker is kept so the editor's intent can later be checked to carry the same
        // original preview.
        TattooSticker sticker = (TattooSticker) toDetails.getSerializableExtra("preview_iamges_bitmap");

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, toDetails).setup().visible().get();
        loop(5);
        assertNotNull(((ImageView) details.findViewById(R.id.details_sticker)).getDrawable());
        details.findViewById(R.id.details_use).performClick();

        LocalPhotoActivity folders = Robolectric.buildActivity(LocalPhotoActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().visible().get();
        loop(5);
        GridView dirs = (GridView) folders.findViewById(R.id.gv_recently_photo);
        assertEquals(1, dirs.getAdapter().getCount());
        // Clicking the only folder starts the intent that LocalImagesPickActivity is built from.
        dirs.performItemClick(dirs.getChildAt(0), 0, 0);

        LocalImagesPickActivity photos = Robolectric.buildActivity(LocalImagesPickActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().visible().get();
        loop(5);
        GridView grid = (GridView) photos.findViewById(R.id.gv_localimages);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 rather than 0 is chosen so the check shows the path comes from the clicked
        // item, not just the first one.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent toEditor = shadowOf(photos).getNextStartedActivity();
        assertEquals(grid.getAdapter().getItem(1), toEditor.getStringExtra("imagePath"));
        assertEquals(sticker.getPreviewOriginal(), ((TattooSticker) toEditor.getSerializableExtra("preview_sticker")).getPreviewOriginal());

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, toEditor).setup().visible().get();
        loop(10);
        // The editor, built from the picker's intent, must hold exactly one sticker after loading.
        assertEquals(1, ((StickerView) editor.findViewById(R.id.stickerView)).getStickerViewImage().size());
    }

    @Test
    public void minePicturesAreShownSharedAndDeleted() throws Exception {
        FakeMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        // Two blank bitmaps are saved to the album before MainActivity starts, so Mine opens with
        // two entries.
        ImageUtils.saveBitmap2Album(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ImageUtils.saveBitmap2Album(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        MainActivity main = startMain(10);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
        loop(5);
        RecyclerView mine = tabList(main, 3, R.id.main_recycler_view);
        assertEquals(2, mine.getAdapter().getItemCount());
        mine.getChildAt(0).performClick();
        // Mine opens its editor for a result; the result is handed back further down to make the
        // list reload.
        ShadowActivity.IntentForResult toEdit = shadowOf(main).getNextStartedActivityForResult();
        String path = toEdit.intent.getStringExtra(MineEditActivity.INTENT_TAG_KEY);

        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, toEdit.intent).setup().visible().get();
        loop(2);
        assertNotNull(((ImageView) edit.findViewById(R.id.iv_mine)).getDrawable());
        edit.findViewById(R.id.id_edit_photo_share).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream Uri is resolved back to a file path to prove that the tapped picture
        // is the one shared.
        assertEquals(path, STImageUtils.getRealPath(context, shared));

        edit.findViewById(R.id.id_edit_photo_delete).performClick();
        // Confirming the delete dialog must remove the file and finish the screen, leaving one
        // image in the album.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loop(1);
        assertTrue(edit.isFinishing());
        assertFalse(new File(path).exists());
        assertEquals(1, LocalImagesUtils.getImageFiles(context).size());
        // Robolectric does not deliver results by itself, so the editor's result code and intent
        // are passed to main here; the three loops let Mine reload before its count is checked.
        shadowOf(main).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        loop(3);
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    /** A picture given by its network address, not loaded (no server here), shares that address and closes. */
    @Test
    public void mineNetworkPictureIsSharedByItsAddressAndCloses() throws Exception {
        // PHOTO_TYPE 1 with the address in INTENT_TAG_KEY sends the screen down its network path;
        // the looper is never run, so nothing loads before share is pressed.
        String url = System.getProperty("tattoo.server") + "/pic/none";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class)
                .putExtra(MineEditActivity.PHOTO_TYPE, 1).putExtra(MineEditActivity.INTENT_TAG_KEY, url);
        ActivityController<MineEditActivity> controller = Robolectric.buildActivity(MineEditActivity.class, intent).setup().visible();
        MineEditActivity edit = controller.get();
        edit.findViewById(R.id.id_edit_photo_share).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Uri.parse(url), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // Back press followed by pause, stop and destroy checks that teardown completes while the
        // picture was never loaded.
        edit.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(edit.isDestroyed());
    }

    @Test
    public void aMineTapWhileItsListReloadsOpensThatPicture() throws Exception {
        FakeMediaStore.install();
        ImageUtils.saveBitmap2Album(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        loop(10);
        ((RadioGroup) controller.get().findViewById(R.id.main_tabs)).check(R.id.tab_mine);
        loop(5);
        // Back on the screen: the scan onResume starts hands its list on only when the looper runs.
        controller.pause().resume();
        tabList(controller.get(), 3, R.id.main_recycler_view).getChildAt(0).performClick();
        assertEquals(LocalImagesUtils.getImageFiles(controller.get()).get(0).getPath(), shadowOf(controller.get())
                .getNextStartedActivityForResult().intent.getStringExtra(MineEditActivity.INTENT_TAG_KEY));
    }

    /** The Mine grid's observers of the app's album. */
    private static int albumObservers(MainActivity main) {
        int observers = 0;
        // Observers on the InsTattoo album Uri are counted only when their class is nested in
        // MainMineFragment, so observers registered elsewhere do not change the count.
        for (ContentObserver observer : shadowOf(main.getContentResolver()).getContentObservers(Uri.parse(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + "InsTattoo"))) {
            observers += observer.getClass().getEnclosingClass() == MainMineFragment.class ? 1 : 0;
        }
        return observers;
    }

    @Test
    public void mineViewMadeAgainObservesTheAlbumOnce() throws Exception {
        MainActivity main = startMain(1);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("tab3");
        int observers = albumObservers(main);
        // Detaching and attaching with commitNow tears down and recreates the fragment's view at
        // once. If a new view registered another observer while the old one stayed, the count
        // would grow.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        assertEquals(observers, albumObservers(main));
    }

    @Test
    public void rateDialogsShowOnTheSixthStartAndFromTheMenu() throws Exception {
        MainActivity main = null;
        // Each pass builds a new MainActivity. The assertNull at the top proves that starts one to
        // five show no dialog, so the start count has to carry over between activity instances.
        for (int start = 1; start <= 6; start++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            main = startMain(1);
        }
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(comment.isShowing());
        // With activity checks on, starting an intent that nothing resolves fails, so the positive
        // button's market intent is rejected and the no_appstore toast is expected.
        shadowOf(main.getApplication()).checkActivities(true);
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loop(1);
        assertFalse(comment.isShowing());
        assertEquals(main.getString(R.string.no_appstore), ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).checkActivities(false);
        // A seventh start must not raise a new dialog; the latest one is still the dialog from the
        // sixth start.
        startMain(1);
        assertEquals(comment, ShadowAlertDialog.getLatestAlertDialog());

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_score, 0);
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof ScoreDialog && score.isShowing());
        // score_like closes the dialog and opens the app's market page; score_suggestions below
        // closes it without starting any activity.
        score.findViewById(R.id.score_like).performClick();
        assertFalse(score.isShowing());
        assertMarketPage(shadowOf(main).getNextStartedActivity());
        toolbar.getMenu().performIdentifierAction(R.id.action_score, 0);
        score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.score_suggestions).performClick();
        assertFalse(score.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scoreDialogSuggestionsGoToTheirOwnListener() throws Exception {
        // Built on an activity started without looping, since only the dialog's own click handling
        // is under test.
        ScoreDialog score = new ScoreDialog(startMain(0), ScoreDialog.THEME);
        // A one-element array lets the anonymous listener record the dialog, because captured
        // locals must be effectively final.
        final ScoreDialog[] told = new ScoreDialog[1];
        score.setmSuggestionsClickListener(new ScoreDialog.ScoreClickLinstener() {
            @Override
            public void onLike(ScoreDialog dialog) {
            }

            @Override
            public void onSuggestions(ScoreDialog dialog) {
                told[0] = dialog;
            }
        });
        score.show();
        score.findViewById(R.id.score_suggestions).performClick();
        assertEquals(score, told[0]);
    }

    private static void assertMarketPage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected page is the market details URL for this app's own package name.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
    }

    @Test
    public void stickerSeedingRunsOnce() throws Exception {
        MainActivity main = startMain(10);
        int stored = TattooDatabase.getInstance(main).getRecordStickers(1).size();
        // A second MainActivity start must leave the stored sticker count unchanged and must not
        // send a second INSTALL_SHORTCUT broadcast; exactly one is counted across both starts.
        startMain(10);
        assertEquals(stored, TattooDatabase.getInstance(main).getRecordStickers(1).size());
        int shortcuts = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcuts += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, shortcuts);
    }
}
