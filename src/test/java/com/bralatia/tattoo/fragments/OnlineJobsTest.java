/*
 * Drives MainActivity and the screens it opens through Robolectric against LocalServer, which is
 * started once per class. Helpers simulate pulls and taps on lists and run the main looper until a
 * condition holds. Direct HTTP posts to the same server upload pictures and read its state, so the
 * UI can be compared with the server. Every activity a test starts is recorded, and those
 * activities are destroyed and the TattooDatabase singleton is cleared before and after each test.
 * Sign-in leaves id, token and nickname in the "score" preferences, so it must come before any
 * upload that needs them.
 */
package com.bralatia.tattoo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralatia.tattoo.Constants;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.MainActivity;
import com.bralatia.tattoo.activitys.MineUploadEditActivity;
import com.bralatia.tattoo.activitys.PreViewActivity;
import com.bralatia.tattoo.activitys.TattooDetailsActivity;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.login.QQLoginUtils;
import com.bralatia.tattoo.server.LocalServer;
import com.bralatia.tattoo.server.TattooServer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The online jobs from the main screen, as a user goes through them, against the replacement
 * server in stubs/: Featured and category stickers, the Find feed and its preview, QQ sign-in
 * with the user's own uploads, and sharing and deleting one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * The PNG bytes are read once. They are the body of every upload and the expected length of
     * the shared image.
     */
    private static byte[] sImage;
    /**
     * Every controller built by start, so forgetDatabase can take each one down.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
        // The server must be running before any test starts an activity that calls it.
        sImage = Files.readAllBytes(Paths.get(TattooServer.STICKERS, "ring.png"));
    }

    /**
     * TattooDatabase keeps the first database it opens for the whole JVM: each test starts on a
     * new one, and leaves none behind with the server's stickers in it.
     */
    @Before
    @After
    public void forgetDatabase() throws Exception {
        // Activities are taken down before the field is cleared, so none is left running on the
        // instance being dropped.
        for (ActivityController<?> controller : mStarted) {
            controller.pause().stop().destroy();
        }
        mStarted.clear();
        // mTattoo is a private static field; setting it to null makes the next getInstance open a
        // new database.
        Field instance = TattooDatabase.class.getDeclaredField("mTattoo");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, and visible attaches the window so views get real
        // sizes for touches and scrolling.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        mStarted.add(controller);
        return controller.get();
    }

    /** Runs the main looper until done holds; Volley, images and likes answer on other threads. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked first, so one already true returns without idling. Each round
        // fails after 20 s, advances the looper 100 ms, then sleeps 20 ms so other threads can
        // post.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A finger's pull on the layout: down (refresh) from the list's top, or up (load more) from
     * its end; then waits until the layout stops (the feed hands its page on a moment later).
     */
    private static void pull(final SwipeToLoadLayout layout, boolean down) throws Exception {
        final RecyclerView list = (RecyclerView) layout.findViewById(R.id.swipe_target);
        // The list scrolls to position 0 for a pull down, or to the last item for a pull up.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The finger moves 90% of half the height. For an 800 px layout, y is 400 and dy is ±360,
        // so it drags from 400 to 760 (down) or to 40 (up).
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = (down ? 0.9f : -0.9f) * y;
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP share one down time and are stamped 0, 50 and 100 ms after it.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // This fails a pull that started nothing; otherwise waitFor would return at once and a
        // missed pull would pass unseen.
        assertTrue(layout.isRefreshing() || layout.isLoadingMore());
        waitFor(() -> !layout.isRefreshing() && !layout.isLoadingMore());
    }

    private static int count(View root) {
        return ((RecyclerView) root.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    /** The list's item at position, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // scroll and the idle come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View root, int position) {
        item((RecyclerView) root.findViewById(R.id.swipe_target), position).performClick();
    }

    private static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read stops returning bytes (-1 at the end of the stream), then closes the
        // stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A call to the server beside the app: how pictures get there, and what it holds. */
    private static JSONObject post(String endpoint, String type, byte[] body) throws Exception {
        // The URL joins the app's own BASE_TATTOO with "tattoo/", so the test and the app reach
        // the same server.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_TATTOO + "tattoo/"
                + endpoint).openConnection();
        // Asking for output makes HttpURLConnection send a POST. The body is written before
        // getInputStream, which throws for an error status.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
    }

    private static JSONObject post(String endpoint, String json) throws Exception {
        return post(endpoint, "application/json", json.getBytes("UTF-8"));
    }

    private static int upload(int uid, String token) throws Exception {
        // uid and token go in the query string and the raw PNG is the body; the reply's imgId
        // names the new picture.
        return post("uploadPic.do?uid=" + uid + "&token=" + token, "image/png", sImage).getInt("imgId");
    }

    private static SharedPreferences score(Activity activity) {
        // "score" holds what sign-in stored, as read here: id, token and nickname. The id reads as
        // 0 when nobody is signed in.
        return activity.getSharedPreferences("score", Activity.MODE_PRIVATE);
    }

    /** The signed-in user's pictures on the server. */
    private static JSONObject uploadsOf(Activity activity) throws Exception {
        // minId 0 with count 10 asks for the first page; callers also read imgCount and likedCount
        // from the reply.
        return post("imgList.do", "{\"uid\":" + score(activity).getInt("id", 0) + ",\"minId\":0,\"count\":10}");
    }

    /** Find, Me: answers the Me page. */
    private static Fragment openMe(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_find);
        // The Find tab must be checked first so tab2 exists. The idle lets the fragment
        // transaction run before "Me" is looked up.
        main.findViewById(R.id.tv_find_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return child(main.getSupportFragmentManager().findFragmentByTag("tab2"), "Me");
    }

    /** Find, Me: a tap on the guest's picture, then QQ in the login dialog; answers the Me page. */
    private static Fragment signIn(final MainActivity main) throws Exception {
        final Fragment me = openMe(main);
        // Tapping the guest avatar opens the login dialog, whose QQ button is pressed next.
        me.getView().findViewById(R.id.iv_mine_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_login).performClick();
        final TextView open = (TextView) me.getView().findViewById(R.id.tv_mine_user_open);
        // Sign-in is done once the uploads label no longer reads the bare guest text mine_open.
        waitFor(() -> !open.getText().toString().equals(main.getString(R.string.mine_open)));
        return me;
    }

    /** Adds a picture of the signed-in user, and pulls their list down to see it. */
    private static int uploadAndRefresh(MainActivity main, Fragment me) throws Exception {
        // The upload goes straight to the server, so the list only shows it after the pull-down
        // refresh.
        int imgId = upload(score(main).getInt("id", 0), score(main).getString("token", ""));
        pull((SwipeToLoadLayout) me.getView().findViewById(R.id.swipeToLoadLayout), true);
        return imgId;
    }

    @Test
    public void featuredLoadsTheServersStickersOnPullUpThenNoMore() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View featured = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        // The Featured tab (tab0) opens with 60 stickers.
        assertEquals(60, count(featured));
        SwipeToLoadLayout layout = (SwipeToLoadLayout) featured.findViewById(R.id.swipeToLoadLayout);
        // Pulls up until any toast appears, failing after 5 pulls; the toast must then be no_more,
        // with the server's stickers for the class added to the 60.
        for (int pulls = 0; ShadowToast.getLatestToast() == null; pulls++) {
            assertTrue("no end", pulls < 5);
            pull(layout, false);
        }
        assertEquals(main.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(60 + TattooServer.STICKERS_PER_CLASS, count(featured));
    }

    @Test
    public void aCategoryRefreshesAndLoadsMorePages() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_categories);
        // Tapping category row 3 must start TattooDetailsActivity with preview_picid 3.
        item((RecyclerView) main.findViewById(R.id.main_recycler_view), 3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("preview_picid", 0));
        TattooDetailsActivity animals = start(TattooDetailsActivity.class, intent);
        View root = animals.findViewById(android.R.id.content);
        SwipeToLoadLayout layout = (SwipeToLoadLayout) animals.findViewById(R.id.swipeToLoadLayout);
        // The first page holds 20 and loading more makes it 30. The refresh leaves 30, the next
        // page brings 10 + STICKERS_PER_CLASS, and one more pull only shows no_more.
        waitFor(() -> count(root) == 20);
        pull(layout, false);
        assertEquals(30, count(root));
        pull(layout, true);
        assertEquals(30, count(root));
        pull(layout, false);
        assertEquals(10 + TattooServer.STICKERS_PER_CLASS, count(root));
        pull(layout, false);
        assertEquals(animals.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedPagesAndALikeChangesTheHeartAndTheServer() throws Exception {
        // login.do returns a uid and token. Eleven uploads give the feed more than one page of 10.
        JSONObject author = post("login.do", "{\"tId\":\"feed-author\",\"name\":\"Author\",\"pic\":\"\"}");
        for (int i = 0; i < 11; i++) {
            upload(author.getInt("uid"), author.getString("token"));
        }
        final MainActivity main = start(MainActivity.class, null);
        signIn(main);
        main.findViewById(R.id.tv_find_new).performClick();
        final FindNewFragment feed = (FindNewFragment) child(main.getSupportFragmentManager()
                .findFragmentByTag("tab2"), "new");
        final View root = feed.getView();
        SwipeToLoadLayout layout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.swipe_target);
        final FindNewFragment.MyTattooFindAdapter adapter = (FindNewFragment.MyTattooFindAdapter) list.getAdapter();
        waitFor(() -> count(root) == 10);
        // Keeps the first item's object; the refresh must put a different object in its place.
        final UserPicList asGuest = adapter.getAllCates(0);
        pull(layout, true);
        waitFor(() -> adapter.getAllCates(0) != asGuest);
        assertEquals(10, count(root));
        pull(layout, false);
        waitFor(() -> count(root) > 10);
        // Strictly falling imgIds across both pages mean newest first, with no item repeated where
        // the pages meet.
        for (int i = 1; i < count(root); i++) {
            assertTrue("newest first", adapter.getAllCates(i).getImgId() < adapter.getAllCates(i - 1).getImgId());
        }

        final UserPicList newest = adapter.getAllCates(0);
        View item = item(list, 0);
        assertFalse(newest.isLikeState());
        item.findViewById(R.id.rl_like).performClick();
        // The heart drawable and the count "1" change as soon as the item is tapped, before the
        // server is checked.
        assertEquals(R.drawable.like_pressed_pre, shadowOf(((ImageView) item.findViewById(R.id.iv_like))
                .getDrawable()).getCreatedFromResId());
        assertEquals("1", ((TextView) item.findViewById(R.id.tv_like)).getText().toString());
        // The server's like count for this user's feed item must reach 1, with likeState true.
        waitFor(() -> feedItem(main, newest.getImgId()).getInt("likeCount") == 1);
        assertTrue(feedItem(main, newest.getImgId()).getBoolean("likeState"));
    }

    @Test
    public void findSwitchesToMeAfterTheScreenSavedItsState() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_find);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is paused and its state saved before the Me tap, then resumed; Me must
        // still be visible.
        mStarted.get(0).pause().saveInstanceState(new Bundle());
        main.findViewById(R.id.tv_find_me).performClick();
        mStarted.get(0).resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = child(main.getSupportFragmentManager().findFragmentByTag("tab2"), "Me");
        assertTrue(me.isVisible());
    }

    private static JSONObject feedItem(Activity activity, int imgId) throws Exception {
        // Posts this user's uid and token, so likeState reflects them. Only the first 10 items are
        // searched, and the test fails if the image is not among them.
        JSONArray list = post("feedList.do", "{\"uid\":" + score(activity).getInt("id", 0) + ",\"token\":\""
                + score(activity).getString("token", "") + "\",\"minId\":0,\"count\":10}").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("imgId") == imgId) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("not in the feed: " + imgId);
    }

    /**
     * Also the rule the like rests on: a like posts an event, and the user's own list drops an
     * item only for the delete event.
     */
    @Test
    public void aFeedPicturesPreviewLikesAndReports() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        final Fragment me = signIn(main);
        // The upload is the newest picture, so the feed's first item is expected to be it.
        int imgId = uploadAndRefresh(main, me);
        final int own = count(me.getView());
        main.findViewById(R.id.tv_find_new).performClick();
        final FindNewFragment feed = (FindNewFragment) child(main.getSupportFragmentManager()
                .findFragmentByTag("tab2"), "new");
        pull((SwipeToLoadLayout) feed.getView().findViewById(R.id.swipeToLoadLayout), true);
        final FindNewFragment.MyTattooFindAdapter adapter = (FindNewFragment.MyTattooFindAdapter)
                ((RecyclerView) feed.getView().findViewById(R.id.swipe_target)).getAdapter();
        waitFor(() -> adapter.getItemCount() > 0 && adapter.getAllCates(0).getImgId() == imgId);
        click(feed.getView(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tapped picture travels to the preview as the serializable extra "imageType".
        assertEquals(imgId, ((UserPicList) intent.getSerializableExtra("imageType")).getImgId());
        PreViewActivity preview = start(PreViewActivity.class, intent);

        preview.findViewById(R.id.preview_user_like).performClick();
        assertEquals(R.drawable.preview_userlike_pressed, shadowOf(((ImageView) preview.findViewById(
                R.id.preview_user_like)).getDrawable()).getCreatedFromResId());
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_preview_likenumber)).getText().toString());
        waitFor(() -> feedItem(main, imgId).getInt("likeCount") == 1);
        assertEquals(own, count(me.getView()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mian_report, 0);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signingInShowsTheUserAndTheirUploadsWithCounts() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Fragment me = signIn(main);
        // The nickname stored by sign-in must appear as the shown user name.
        String name = score(main).getString("nickname", "");
        assertFalse(name.isEmpty());
        assertEquals(name, ((TextView) me.getView().findViewById(R.id.tv_mine_user_name)).getText().toString());
        final ImageView avatar = (ImageView) me.getView().findViewById(R.id.iv_mine_user_icon);
        waitFor(() -> avatar.getDrawable() != null);

        // With this upload and the one in uploadAndRefresh, even a new user has at least two
        // pictures. The labels join the string, a space and the count, for example mine_open + "
        // 2".
        upload(score(main).getInt("id", 0), score(main).getString("token", ""));
        uploadAndRefresh(main, me);
        JSONObject server = uploadsOf(main);
        assertTrue(server.getInt("imgCount") >= 2);
        assertEquals(server.getInt("imgCount"), count(me.getView()));
        assertEquals(main.getString(R.string.mine_open) + " " + server.getInt("imgCount"),
                ((TextView) me.getView().findViewById(R.id.tv_mine_user_open)).getText().toString());
        assertEquals(main.getString(R.string.mine_like) + " " + server.getInt("likedCount"),
                ((TextView) me.getView().findViewById(R.id.tv_mine_user_like)).getText().toString());

        // a new start while signed in lists each upload once
        final View again = openMe(start(MainActivity.class, null)).getView();
        waitFor(() -> count(again) > 0);
        // The sleep and the idle give any late second answer time to arrive, so a doubled list
        // would show here.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(server.getInt("imgCount"), count(again));
    }

    /**
     * The QQ SDK's other answers, to the login and to the profile request: each reaches the
     * caller's listener (the stand-in signs in at once, so the test gives them).
     */
    @Test
    public void aCancelledOrFailedQQSignInReachesTheCaller() throws Exception {
        openMe(start(MainActivity.class, null));
        final List<String> outcomes = new ArrayList<>();
        // login is given 7, and every outcome must report 7 back.
        QQLoginUtils qq = QQLoginUtils.getInstence();
        qq.login(new QQLoginUtils.QQLoginListener() {
            @Override
            public void onComplete(List<String> infos, int httpFlag, int flag) {
                outcomes.add("complete " + httpFlag);
            }

            @Override
            public void onCancel(int httpFlag) {
                outcomes.add("cancel " + httpFlag);
            }

            @Override
            public void onError(int httpFlag) {
                outcomes.add("error " + httpFlag);
            }
        }, 7);
        // mUserMessager is read by reflection as the listener for the profile request.
        Field field = QQLoginUtils.class.getDeclaredField("mUserMessager");
        field.setAccessible(true);
        IUiListener profile = (IUiListener) field.get(qq);
        // After the first complete 7, the login listener's cancel, error and a bare ret 0 reply,
        // then the profile listener's cancel, error and two replies, must give the remaining seven
        // outcomes in the listed order.
        qq.getLoginListener().onCancel();
        qq.getLoginListener().onError(new UiError(-1, "failed", null));
        qq.getLoginListener().onComplete(new JSONObject("{\"ret\":0}"));
        profile.onCancel();
        profile.onError(new UiError(-1, "failed", null));
        profile.onComplete(new JSONObject("{\"ret\":0,\"gender\":\"m\"}"));
        profile.onComplete(new JSONObject("{\"ret\":100030}"));
        assertEquals(Arrays.asList("complete 7", "cancel 7", "error 7", "error 7", "cancel 7", "error 7",
                "error 7", "complete 7"), outcomes);
    }

    /** Find's pages made again, as on a return from the back stack: one subscriber each, and sign-in still lists. */
    @Test
    public void findPagesMadeAgainRegisterOnceAndStillSignIn() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        openMe(main);
        Fragment find = main.getSupportFragmentManager().findFragmentByTag("tab2");
        // Detach then attach rebuilds the Find fragment's views; commitNow runs each transaction
        // at once.
        main.getSupportFragmentManager().beginTransaction().detach(find).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(find).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            receivers += wrapper.intentFilter.hasAction(FindMeFragment.MESSAGE_RECEIVED_ACTION) ? 1 : 0;
        }
        // Exactly one receiver for MESSAGE_RECEIVED_ACTION must be registered after the rebuild.
        assertEquals(1, receivers);
        Fragment me = signIn(main);
        assertEquals(uploadsOf(main).getInt("imgCount"), count(me.getView()));
    }

    @Test
    public void anUploadIsSharedThenDeletedFromTheListAndTheServer() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Fragment me = signIn(main);
        // Together with the upload in uploadAndRefresh, this leaves at least two pictures, one for
        // each round of deletion.
        upload(score(main).getInt("id", 0), score(main).getString("token", ""));
        int imgId = uploadAndRefresh(main, me);
        int before = count(me.getView());
        for (int deleted = 1; deleted <= 2; deleted++) {
            click(me.getView(), 0);
            final MineUploadEditActivity edit = start(MineUploadEditActivity.class, shadowOf(main).getNextStartedActivity());
            if (deleted == 1) {
                edit.findViewById(R.id.id_edit_photo_share).performClick();
                // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND. Its content URI
                // must give back as many bytes as were uploaded.
                waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
                Intent send = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("content", image.getScheme());
                assertEquals(sImage.length, read(edit.getContentResolver().openInputStream(image)).length);
            }
            edit.findViewById(R.id.id_edit_photo_recommend).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(edit::isFinishing);
            JSONObject server = uploadsOf(main);
            // Round n expects before - n on the server, in the list and in the uploads label.
            assertEquals(before - deleted, server.getInt("imgCount"));
            assertEquals(before - deleted, count(me.getView()));
            assertEquals(main.getString(R.string.mine_open) + " " + (before - deleted),
                    ((TextView) me.getView().findViewById(R.id.tv_mine_user_open)).getText().toString());
            // The trailing comma keeps a longer id from matching; for imgId 12, "id":123 does not
            // contain "id":12,.
            assertFalse(server.getJSONArray("list").toString().contains("\"id\":" + imgId + ","));
        }
    }
}
