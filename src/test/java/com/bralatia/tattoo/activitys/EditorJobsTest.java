/*
 * Robolectric tests, with native graphics, of the editor and its sticker layer. Most tests open
 * EditActivity through startEditor on a 400 by 300 photo with one built-in sticker and then act as
 * a user would: tool taps a button, tapItem taps a strip item, slide and stroke drag, and
 * twoFingers pinches. send routes sticker-layer events through the photo container after mapping
 * them out of the layer's transform. idle sleeps for background work and then runs the main
 * looper, and loops of idle wait for results that arrive later. A few tests build a bare
 * StickerView with no activity.
 */
package com.bralatia.tattoo.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.cropper.CropImageView;
import com.bralatia.tattoo.filter.TattooFilter;
import com.bralatia.tattoo.sticker.ctrl.StickerManager;
import com.bralatia.tattoo.sticker.widget.StickerView;
import com.bralatia.tattoo.utils.FakeMediaStore;
import com.bralatia.tattoo.views.EditImageView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's tools, each family through its own button, panel and the sticker it changes. The
 * editor starts as the photo picker starts it: a built-in sticker and a photo file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    /** Photo colour of the test photo. */
    static final int PHOTO = Color.rgb(200, 170, 140);

    @Test
    public void touchAndAdjustMoveScaleAndRotateTheSticker() throws Exception {
        EditActivity editor = startEditor();
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        View sticker = layer.getAllViewImage().get(0).getView();
        float x = (sticker.getLeft() + sticker.getRight()) / 2f, y = (sticker.getTop() + sticker.getBottom()) / 2f;
        // Four steps of (10, 7.5) move 40 by 30 in the layer's own coordinates, which send maps
        // out and the layer maps back, so the translation matches exactly.
        stroke(layer, x, y, 10, 7.5f);
        assertEquals(40, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);

        float scale = sticker.getScaleX();
        // The pinch centres on the sticker's new middle.
        x += 40;
        y += 30;
        // DOWN carries only the first finger, at (x - 90, y); POINTER_DOWN with index 1 adds the
        // second at (x + 90, y).
        twoFingers(layer, MotionEvent.ACTION_DOWN, x, y, 90, 0);
        twoFingers(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 90, 0);
        for (int i = 1; i <= 5; i++) {
            // The fingers go from 180 px apart to 2 × √(140² + 50²) ≈ 297 px at about 19.7
            // degrees, a scale of about 1.65.
            twoFingers(layer, MotionEvent.ACTION_MOVE, x, y, 90 + 10 * i, 10 * i);
        }
        // Lifting pointer 1 leaves finger 0 at (x - 140, y - 50), where the gesture ends.
        twoFingers(layer, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 140, 50);
        touch(layer, MotionEvent.ACTION_UP, x - 140, y - 50);
        assertTrue(sticker.getScaleX() > scale * 1.2f);
        assertTrue(sticker.getRotation() > 10);

        tool(editor, R.id.adjust);
        HListView steps = (HListView) editor.findViewById(R.id.hlv_adjust);
        // plus, reduce, left, right, up, down, left, right, each step on top of the last one
        float[][] expected = {{1.1f, 0, 0, 0}, {0.99f, 0, 0, 0}, {0.99f, -5, 0, 0}, {0.99f, 0, 0, 0},
                {0.99f, 0, 0, -5}, {0.99f, 0, 0, 0}, {0.99f, 0, -5, 0}, {0.99f, 0, 0, 0}};
        // Expected values are relative to the state after the gestures: plus then reduce gives 1.1
        // × 0.9 = 0.99; the first left and right rotate by 5 degrees and back, up and down move Y
        // by 5 px and back, and the last left and right move X the same way.
        float[] start = {sticker.getScaleX(), sticker.getRotation(), sticker.getTranslationX(), sticker.getTranslationY()};
        for (int i = 0; i < expected.length; i++) {
            tapItem(steps, i);
            assertEquals(start[0] * expected[i][0], sticker.getScaleX(), 0.001);
            assertEquals(start[1] + expected[i][1], sticker.getRotation(), 0.001);
            assertEquals(start[2] + expected[i][2], sticker.getTranslationX(), 0.001);
            assertEquals(start[3] + expected[i][3], sticker.getTranslationY(), 0.001);
        }
    }

    /**
     * A tap on the selected sticker's edit handle, the frame's top-right corner, asks to swap its
     * image; a drag of the rotate handle, its bottom-right corner, turns it, also in a layer that
     * was never given a custom scale. The frame stands 30 px out at the top and left and half the
     * rotate icon at the right and bottom.
     */
    @Test
    public void stickerHandlesAnswerTouches() throws Exception {
        EditActivity editor = startEditor();
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        final List<String> told = new ArrayList<>();
        // The proxy records the name of every listener method called and returns null, so the list
        // shows exactly which callbacks came, in order.
        layer.setOnStickerClickListener((StickerView.OnStickerClickListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.OnStickerClickListener.class},
                (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
        float[] corners = frameCorners(editor, layer.getAllViewImage().get(0));
        // A tap, down and up on the same point, at the edit handle.
        touch(layer, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(layer, MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertEquals(Arrays.asList("onStickerSwapPressed"), told);

        // A layer never attached to a window or laid out, and never given a custom scale.
        StickerView bare = new StickerView(editor);
        ImageView image = new ImageView(editor);
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        StickerView.ViewImage sticker = bare.addSticker(image, 400, 400);
        corners = frameCorners(editor, sticker);
        // Six events, down, four moves and up, drag the rotate handle 10 px left and 10 px down
        // per step.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sent straight to the layer, since the corners are already in the bare layer's
            // coordinates.
            bare.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, corners[2] - 10 * i, corners[3] + 10 * i, 0));
        }
        assertTrue(image.getRotation() > 10);
    }

    @Test
    public void swapTwiceMirrorsTheStickerAndBack() {
        // The application context is enough; no activity is started.
        StickerView layer = new StickerView(RuntimeEnvironment.getApplication());
        StickerView.ViewImage sticker = layer.addSticker(new ImageView(layer.getContext()), 100, 100);
        sticker.swap();
        assertTrue(sticker.isSwap());
        sticker.swap();
        assertFalse(sticker.isSwap());
    }

    /** The frame's top-right and bottom-right corners in the layer. */
    private static float[] frameCorners(Activity activity, StickerView.ViewImage sticker) {
        int half = activity.getResources().getDrawable(R.mipmap.ic_ctrl_rotate).getIntrinsicWidth() / 2;
        View view = sticker.getView();
        // Points in the view's untransformed frame, top-right at (right + half, top - 30) and
        // bottom-right at (right + half, bottom + half); mapPoints then carries them through the
        // sticker's matrix into layer coordinates.
        float[] corners = {view.getRight() + half, view.getTop() - 30, view.getRight() + half, view.getBottom() + half};
        sticker.getMatrixHelper().getMatrix().mapPoints(corners);
        return corners;
    }

    /**
     * A copy in a layer not laid out yet, where no neighbouring place fits, ends. It runs on a
     * thread of its own, so a copy that never ends fails the test instead of hanging the run.
     */
    @Test
    public void copyInALayerNotLaidOutEnds() throws Exception {
        StickerView layer = new StickerView(RuntimeEnvironment.getApplication());
        final StickerView.ViewImage sticker = layer.addSticker(new ImageView(layer.getContext()), 100, 100);
        final Throwable[] failure = new Throwable[1];
        Thread copy = new Thread(() -> {
            // A looper on this thread lets any code there that builds a Handler run.
            Looper.prepare();
            try {
                sticker.copy();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        // As a daemon, a copy that never ends cannot keep the JVM alive after the test fails; join
        // waits at most 10 seconds.
        copy.setDaemon(true);
        copy.start();
        copy.join(10000);
        assertFalse(copy.isAlive());
        // Any throwable from copy is kept and fails the test here.
        assertNull(failure[0]);
    }

    /** The layer recycled while still shown lays out and counts again, with no sticker. */
    @Test
    public void recycledLayerStaysUsable() throws Exception {
        EditActivity editor = startEditor();
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        layer.recyle();
        // idle runs the queued main-thread work before the counts are read.
        idle();
        assertEquals(0, layer.getStickerCount());
        assertEquals(0, layer.getChildCount());
    }

    /** Also the rule: undo gives back exactly the sticker as it was before the last stroke. */
    @Test
    public void eraserStrokesCutTheStickerAndUndoRemovesTheLast() throws Exception {
        EditActivity editor = startEditor();
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        ImageView sticker = (ImageView) layer.getAllViewImage().get(0).getView();
        // reshape opens the eraser, so strokes on the layer now cut the sticker instead of moving
        // it.
        tool(editor, R.id.reshape);
        float x = (sticker.getLeft() + sticker.getRight()) / 2f, y = (sticker.getTop() + sticker.getBottom()) / 2f;
        // pixels copies, so each snapshot keeps its state while later strokes change the sticker.
        Bitmap original = pixels(sticker);
        // A horizontal stroke from x - 60 to x + 60 across the sticker's middle; bitmap pixel
        // (128, 128) on its path must turn transparent.
        stroke(layer, x - 60, y, 30, 0);
        Bitmap first = pixels(sticker);
        assertEquals(0, Color.alpha(first.getPixel(128, 128)));
        // A vertical stroke over the same middle, from y - 60 to y + 60.
        stroke(layer, x, y - 60, 0, 30);
        Bitmap second = pixels(sticker);
        assertEquals(0, Color.alpha(second.getPixel(128, 80)));
        // Each undo removes one stroke: first back to the one-stroke state, then to the original.
        editor.findViewById(R.id.iv_revocation).performClick();
        assertTrue(pixels(sticker).sameAs(first));
        editor.findViewById(R.id.iv_revocation).performClick();
        assertTrue(pixels(sticker).sameAs(original));
    }

    @Test
    public void slidersBlurLightSaturateContrastAndFadeTheSticker() throws Exception {
        EditActivity editor = startEditor();
        ImageView sticker = (ImageView) ((StickerView) editor.findViewById(R.id.stickerView)).getAllViewImage().get(0).getView();
        int[] tools = {R.id.blur, R.id.light, R.id.saturation, R.id.contrastseek};
        // Blur 10, light 180, saturation 0 and contrast 100, each set on the shared
        // base_filter_progress bar; every step must change some pixel.
        int[] values = {10, 180, 0, 100};
        for (int i = 0; i < tools.length; i++) {
            Bitmap before = pixels(sticker);
            tool(editor, tools[i]);
            slide((SeekBar) editor.findViewById(R.id.base_filter_progress), values[i]);
            assertFalse(before.sameAs(pixels(sticker)));
        }
        // saturation 0 left grey, contrast 100 darkens that grey and keeps the sticker opaque
        int centre = pixels(sticker).getPixel(128, 128);
        assertEquals(Color.red(centre), Color.blue(centre));
        assertTrue(Color.red(centre) < 90);
        assertEquals(255, Color.alpha(centre));

        // Opacity opens at 30, shown as alpha 0.7, so alpha is 1 - progress / 100 and 50 gives
        // 0.5.
        tool(editor, R.id.opacity);
        SeekBar opacity = (SeekBar) editor.findViewById(R.id.base_filter_progress);
        assertEquals(30, opacity.getProgress());
        assertEquals(0.7f, sticker.getAlpha(), 0.001);
        slide(opacity, 50);
        assertEquals(0.5f, sticker.getAlpha(), 0.001);
    }

    @Test
    public void cropToolLocksEachRatio() throws Exception {
        EditActivity editor = startEditor();
        tool(editor, R.id.crop);
        CropImageView crop = (CropImageView) editor.findViewById(R.id.cropImageView);
        HListView ratios = (HListView) editor.findViewById(R.id.crop_menu_list);
        // free keeps the photo's own 4:3, then 1:1, 2:3, 3:4 and 9:16
        int[][] expected = {{4, 3}, {1, 1}, {2, 3}, {3, 4}, {9, 16}};
        for (int i = 0; i < expected.length; i++) {
            tapItem(ratios, i);
            Bitmap cropped = crop.getCroppedImage();
            // The width over height of each crop must be within 0.01 of the ratio, for example
            // 0.75 for 3:4 and 0.5625 for 9:16.
            assertEquals((float) expected[i][0] / expected[i][1], (float) cropped.getWidth() / cropped.getHeight(), 0.01);
        }
    }

    @Test
    public void filterStripListsPresetsAndEndsInTheFailureMessage() throws Exception {
        EditActivity editor = startEditor();
        EditImageView photo = (EditImageView) editor.findViewById(R.id.jv);
        Bitmap shown = photo.getCurrentBitmap();
        tool(editor, R.id.filter);
        HListView presets = (HListView) editor.findViewById(R.id.filterListView);
        assertEquals(17, presets.getAdapter().getCount());
        // Tapping preset 3 starts a filter whose outcome arrives later, so up to ten idles wait
        // for a toast, whose text must be the failure message.
        tapItem(presets, 3);
        for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals("\u6ee4\u955c\u5931\u8d25", ShadowToast.getTextOfLatestToast());
        tapItem(presets, 0);
        // Entry 0 puts back the very bitmap object shown before, not an equal copy.
        assertSame(shown, photo.getCurrentBitmap());
    }

    /** A second filter leaves the first result, which the photo still shows, until its own comes. */
    @Test
    public void secondFilterLeavesTheShownResultUntilItsOwnComes() throws Exception {
        EditActivity editor = startEditor();
        EditImageView photo = (EditImageView) editor.findViewById(R.id.jv);
        final Semaphore filtered = new Semaphore(0);
        // the host has no GL for a preset's shader, so the filter here hands back a copy
        TattooFilter darker = new TattooFilter(86, 0, 0) {
            @Override
            public Bitmap filterBitmap(Context context, Bitmap bitmap) {
                filtered.release();
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        };
        Bitmap shown = photo.getCurrentBitmap();
        editor.onFilterClick(darker, 1);
        // Once filtering has run, up to ten idles wait for the result to replace the shown bitmap.
        filtered.acquire();
        for (int i = 0; i < 10 && photo.getCurrentBitmap() == shown; i++) {
            idle();
        }
        Bitmap first = photo.getCurrentBitmap();
        assertNotSame(shown, first);
        editor.onFilterClick(darker, 2);
        filtered.acquire();
        // The first result is still shown while the second is made, so it must not be recycled
        // yet; the new result is then shown unrecycled.
        assertFalse(first.isRecycled());
        for (int i = 0; i < 10 && photo.getCurrentBitmap() == first; i++) {
            idle();
        }
        assertFalse(photo.getCurrentBitmap().isRecycled());
    }

    /** A colour effect on the photo view stays off the pixels of a large photo and its original. */
    @Test
    public void effectStaysOffTheScaledDownPhoto() throws Exception {
        EditActivity editor = startEditor();
        EditImageView photo = (EditImageView) editor.findViewById(R.id.jv);
        // A grey matrix, saturation 0, set as an effect before the photo is loaded.
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        photo.effect(grey);
        File large = new File(editor.getCacheDir(), "large.png");
        Bitmap pixels = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        pixels.eraseColor(PHOTO);
        FileOutputStream out = new FileOutputStream(large);
        // PNG is lossless, so the pixels read back can equal PHOTO exactly.
        pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The 1600 by 1200 photo is scaled to 1080 wide; at (540, 405) neither the shown nor the
        // original bitmap may carry the grey.
        assertEquals(1080, photo.setImagePath(large.getPath()).getWidth());
        assertEquals(PHOTO, photo.getCurrentBitmap().getPixel(540, 405));
        assertEquals(PHOTO, photo.getOriginalBitmap().getPixel(540, 405));
    }

    @Test
    public void storeButtonBringsBackTheChosenSticker() throws Exception {
        EditActivity editor = startEditor();
        editor.findViewById(R.id.iv_tattoo_shop).performClick();
        // The shop button starts the store for a result; the test builds each activity from the
        // intent it was started with.
        ShadowActivity.IntentForResult toStore = shadowOf(editor).getNextStartedActivityForResult();
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class, toStore.intent).setup().visible().get();
        idle();
        // the first category is "boys", whose built-in stickers share their ids with the basic ones
        ((RecyclerView) store.findViewById(R.id.main_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetails = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(1000, toDetails.getIntExtra("sticker_shop_type", 0));
        TattooDetailsActivity details = Robolectric.buildActivity(TattooDetailsActivity.class, toDetails).setup().visible().get();
        idle();
        ((RecyclerView) details.findViewById(R.id.swipe_target)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(details.isFinishing());
        // Results travel back by hand: the details screen's result goes to the store, and the
        // store's goes to the editor.
        shadowOf(store).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertTrue(store.isFinishing());
        shadowOf(editor).receiveResult(toStore.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        ImageView placed = (ImageView) layer.getAllViewImage().get(0).getView();
        Bitmap chosen = BitmapFactory.decodeStream(editor.getAssets().open("stickers/boy/a0003.png"));
        // The sticker image loads later, so up to 50 idles wait for the placed pixels to match the
        // asset.
        for (int i = 0; i < 50 && !chosen.sameAs(pixels(placed)); i++) {
            idle();
        }
        // Still one sticker, because the chosen one took the place of the start sticker, and the
        // view's tag holds the same pixels.
        assertEquals(1, layer.getAllViewImage().size());
        assertTrue(chosen.sameAs(pixels(placed)));
        assertTrue(chosen.sameAs((Bitmap) placed.getTag()));
    }

    /** An image picked from the gallery comes back as a content URI and becomes a sticker. */
    @Test
    public void pickedImageBecomesASticker() throws Exception {
        EditActivity editor = startEditor();
        StickerView layer = (StickerView) editor.findViewById(R.id.stickerView);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, new File(editor.getCacheDir(), "photo.jpg").getPath());
        // Inserts a row whose DATA is the test photo's path, through the FakeMediaStore that
        // startEditor installs, and takes its content Uri as the picked image.
        Uri picked = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        new StickerManager(layer).addImageSticker(editor, new Intent().setData(picked));
        // The start sticker plus the picked one.
        assertEquals(2, layer.getStickerCount());
    }

    /** Opens the editor on a 400x300 photo file with the first built-in sticker, once it is placed. */
    static EditActivity startEditor() throws Exception {
        FakeMediaStore.install();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap pixels = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        pixels.eraseColor(PHOTO);
        FileOutputStream out = new FileOutputStream(photo);
        // JPEG is lossy, so the photo's decoded pixels may differ slightly from PHOTO.
        pixels.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        TattooSticker sticker = new TattooSticker();
        sticker.setId(-1);
        sticker.setpId(-1);
        sticker.setType(1000);
        sticker.setPreview("file:///android_asset/stickers/basic/b0001.png");
        sticker.setPreviewOriginal("file:///android_asset/stickers/basic/a0001.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("preview_sticker", sticker).putExtra("tattoo_photo_id", 0)
                .putExtra("imagePath", photo.getPath());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().visible().get();
        StickerView stickers = (StickerView) editor.findViewById(R.id.stickerView);
        // Up to 100 idles, about five seconds of sleep, wait for the sticker to be placed; the
        // assert then fails if it never was.
        for (int i = 0; i < 100 && stickers.getAllViewImage().isEmpty(); i++) {
            idle();
        }
        assertNotEquals(0, stickers.getAllViewImage().size());
        return editor;
    }

    static void idle() throws InterruptedException {
        // The sleep gives work on other threads time to post back; idleFor then runs the
        // main-looper tasks due within 100 ms of simulated time.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the editor's tool button and lets its panel open. */
    static void tool(EditActivity editor, int id) throws InterruptedException {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the item at position, taking the list's first child as the ViewGroup that holds the
     * laid-out items, so only items already on screen can be tapped.
     */
    static void tapItem(HListView list, int position) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
    }

    /**
     * Copies the bitmap of a BitmapDrawable, so the result keeps the current pixels while the
     * view's bitmap changes.
     */
    static Bitmap pixels(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Drags the bar's thumb from its start to progress, as a finger does. */
    static void slide(SeekBar bar, int progress) {
        float y = bar.getHeight() / 2f, left = bar.getPaddingLeft();
        // The track runs between the paddings: a width of 500, paddings of 20 and a max of 100 put
        // progress 50 at 20 + 460 × 0.5 = 250, which four steps of 57.5 reach.
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * progress / (float) bar.getMax();
        stroke(bar, left, y, (x - left) / 4, 0);
    }

    /** One finger from (x, y) in four steps of (dx, dy). */
    static void stroke(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
        }
        // The total movement is four times (dx, dy).
        touch(view, MotionEvent.ACTION_UP, x + dx * 4, y + dy * 4);
    }

    static void touch(View view, int action, float x, float y) {
        send(view, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Gives the event to the view; one for the sticker layer, in its own coordinates, goes in
     * through the photo container over which the layer is scaled, as a finger's does.
     */
    static void send(View view, MotionEvent event) {
        if (view instanceof StickerView) {
            // The layer's transform plus its left and top maps a layer point into its parent's
            // coordinates, where the photo container receives it.
            Matrix toContainer = new Matrix(view.getMatrix());
            toContainer.postTranslate(view.getLeft(), view.getTop());
            event.transform(toContainer);
            view = view.getRootView().findViewById(R.id.jigsawviewContainer);
        }
        view.dispatchTouchEvent(event);
        // The event is recycled here, so callers must not keep it.
        event.recycle();
    }

    /** Two fingers at (x - dx, y - dy) and (x + dx, y + dy). */
    static void twoFingers(View view, int action, float x, float y, float dx, float dy) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x - dx : x + dx;
            coords[i].y = i == 0 ? y - dy : y + dy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // ACTION_DOWN holds only pointer 0, and every other action holds both fingers.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // Meta and button state are 0, precision is 1 in x and y, and the device, edge flags,
        // source and flags are 0.
        send(view, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
