/*
 * Checks the server's rules as the app's own request code meets them, against a local HTTP server
 * that LocalServer starts once per class. call turns Volley's listener callbacks into a blocking
 * result by idling Robolectric's main looper until one of them runs. login, inFeed and uploadsOf
 * build on call, while upload uses HttpURLConnection directly and like waits on the thread that
 * UserLikeTask starts. Each test logs in under open ids of its own.
 */
package com.bralatia.tattoo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.bralatia.tattoo.Constants;
import com.bralatia.tattoo.been.TattooImageList;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.server.LocalServer;
import com.bralatia.tattoo.server.TattooServer;
import com.bralatia.tattoo.volley.VolleyHelper;
import com.bralatia.tattoo.volley.VolleyRequestListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The server's rules as the app's own request code meets them (RequestUtils, VolleyHelper,
 * UserLikeTask, JSONStringUtils), against the replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private static String server;
    private Context context;

    /**
     * A signed-in user: uid and token from login.do.
     */
    private static class User {
        int uid;
        String token;
    }

    /**
     * One request sent through the app's code; call and replies each supply the listener and do
     * the waiting.
     */
    private interface Call {
        void send(VolleyRequestListener listener);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Must run before Constants is first loaded, since Constants reads tattoo.server only
        // then.
        server = LocalServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // If Constants was loaded earlier with another address, requests would go elsewhere, so
        // the test fails here with that message.
        assertTrue("Constants was loaded before tattoo.server was set", Constants.BASE_TATTOO.startsWith(server));
    }

    /**
     * Sends a request through the app's code and runs the main looper until Volley delivers:
     * the reply, or null on onFail/onError.
     */
    private static String call(Call call) throws InterruptedException {
        // One-element arrays let the anonymous listener write results that the loop below reads;
        // reply stays null unless onSuccess ran.
        final String[] reply = new String[1];
        final boolean[] done = new boolean[1];
        call.send(new VolleyRequestListener() {
            @Override
            public void onSuccess(String result, int flag) {
                reply[0] = result;
                done[0] = true;
            }

            @Override
            public void onFail(String result, int flag) {
                done[0] = true;
            }

            @Override
            public void onError(VolleyError error, int flag) {
                done[0] = true;
            }
        });
        // Volley's callbacks are posted to the main looper, and under Robolectric they run only
        // when the test idles it. The loop therefore idles, sleeps 10 ms to give network threads
        // time, and gives up after 30 s.
        for (long end = System.currentTimeMillis() + 30000; !done[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails here, so a null return never means that no reply came.
        assertTrue("no reply", done[0]);
        return reply[0];
    }

    private User login(final String openId) throws Exception {
        JSONObject reply = new JSONObject(call(new Call() {
            @Override
            public void send(VolleyRequestListener listener) {
                RequestUtils.getInstance().setTattooLogin(context, listener,
                        Arrays.asList("name " + openId, "m", "", openId, "qq-token"), "", 102, 0);
            }
        }));
        User user = new User();
        // The login reply must be JSON with uid and token; otherwise the JSONException fails the
        // test.
        user.uid = reply.getInt("uid");
        user.token = reply.getString("token");
        return user;
    }

    /**
     * Puts a picture on the server the way pictures reach it: uploadPic.do, the image as body.
     */
    private static int upload(User user) throws Exception {
        // With setDoOutput(true), HttpURLConnection sends a POST; the user's uid and token go in
        // the query string.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.UPLOAD_WALLPAPER
                + "?uid=" + user.uid + "&token=" + user.token).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "image/png");
        OutputStream out = connection.getOutputStream();
        out.write(Files.readAllBytes(Paths.get(TattooServer.STICKERS, "circle.png")));
        out.close();
        assertEquals(200, connection.getResponseCode());
        // The reply is JSON whose imgId names the picture for the feed, like and delete calls.
        return new JSONObject(new String(read(connection), "UTF-8")).getInt("imgId");
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        // Copies chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /**
     * The picture as the feed shows it to the user (the first page holds it: it is among the
     * newest).
     */
    private UserPicList inFeed(final User user, int imgId) throws Exception {
        String reply = call(new Call() {
            @Override
            public void send(VolleyRequestListener listener) {
                RequestUtils.getInstance().setAllUserImgList(context, listener, 0, user.uid, user.token, 0, 7);
            }
        });
        for (UserPicList pic : JSONStringUtils.getInstance().getAllUserPic(reply, 0)) {
            if (pic.getImgId() == imgId) {
                return pic;
            }
        }
        // null when the first page does not hold imgId; callers then fail on the null.
        return null;
    }

    /**
     * Sends a like through UserLikeTask and waits for the thread it posts on.
     */
    private void like(User user, int imgId, int author, int type) throws InterruptedException {
        // sendLike returns without waiting, so the thread set is taken before the call. Each new
        // thread whose class name starts with UserLikeTask's is then joined for up to 30 s. A
        // thread that has already ended is absent from the second snapshot, and its work is done.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        UserLikeTask.sendLike(context, imgId, user.uid, user.token, author, type);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().startsWith(UserLikeTask.class.getName())) {
                thread.join(30000);
            }
        }
    }

    private List<Integer> uploadsOf(final User user) throws Exception {
        String reply = call(new Call() {
            @Override
            public void send(VolleyRequestListener listener) {
                RequestUtils.getInstance().setUploadImageListTattoo(context, listener, 0, user.uid, 9);
            }
        });
        List<Integer> ids = new ArrayList<>();
        // Ids in the order of the reply.
        for (TattooImageList image : JSONStringUtils.getInstance().getTattooImages(reply).getImageLists()) {
            ids.add(image.getId());
        }
        return ids;
    }

    @Test
    public void stickerPagesFollowTheCursorUntilNoMore() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // The first request uses cursor 0; each later request passes the minId that the previous
        // page reported.
        int minId = 0;
        for (int page = 0; ; page++) {
            // Ten requests without a NO_MORE reply fail the test instead of looping forever.
            assertTrue("paging never ends", page < 10);
            // Anonymous classes capture only effectively final locals, and minId changes each
            // page, so it is copied here.
            final int cursor = minId;
            List<TattooSticker> stickers = JSONStringUtils.getInstance().getTattooSticker(call(new Call() {
                @Override
                public void send(VolleyRequestListener listener) {
                    RequestUtils.getInstance().setmTattooRequest(context, listener, 3, cursor, 1);
                }
            }), 3);
            // Paging ends with a reply whose first sticker carries stat NO_MORE and echoes the
            // cursor that was sent as its minId.
            if (stickers.get(0).getStat() == TattooServer.NO_MORE) {
                assertEquals(cursor, stickers.get(0).getMinId());
                break;
            }
            assertTrue(stickers.size() <= 10);
            for (TattooSticker sticker : stickers) {
                // Each id must be below the last one kept, across page boundaries too, so no id
                // repeats.
                assertTrue("newest first", ids.isEmpty() || sticker.getId() < ids.get(ids.size() - 1));
                ids.add(sticker.getId());
            }
            minId = stickers.get(0).getMinId();
        }
        // Strictly falling ids rule out repeats, so an equal count means no sticker of the class
        // was skipped.
        assertEquals(TattooServer.STICKERS_PER_CLASS, ids.size());
    }

    /**
     * Every reply a request gets, once a body has come: the body and whatever came before it.
     */
    private static List<String> replies(Call call) throws InterruptedException {
        // Guarded by its own lock because the listener and the waiting loop both touch it.
        final List<String> replies = new ArrayList<>();
        call.send(new VolleyRequestListener() {
            @Override
            public void onSuccess(String result, int flag) {
                synchronized (replies) {
                    replies.add(result);
                }
            }

            @Override
            public void onFail(String result, int flag) {
            }

            @Override
            public void onError(VolleyError error, int flag) {
            }
        });
        // Stops once the last reply is a body from the site below, which begins with "got ", or
        // after 5 s without failing. Callers compare the whole list, so a missing body or an extra
        // reply before it fails their assertion.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (replies) {
                if (!replies.isEmpty() && replies.get(replies.size() - 1).startsWith("got ")) {
                    break;
                }
            }
        }
        return replies;
    }

    @Test
    public void aPostWithACookieRepliesOnceAndSendsTheCookieBack() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int[] served = new int[1];
        site.createContext("/", exchange -> {
            // Echoes the Cookie header it received; getFirst gives null when there is none.
            byte[] body = ("got " + exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8");
            // Each response sets sid to the number of requests served so far, so the first reply
            // sets sid=1.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + ++served[0]);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        try {
            final String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
            Call post = new Call() {
                @Override
                public void send(VolleyRequestListener listener) {
                    VolleyHelper.Request_Post_Instagram(context, listener, url, null, 1);
                }
            };
            // The first post has no cookie and gets "got null", and the server sets sid=1. The
            // second post must carry that cookie back, so it gets "got sid=1".
            assertEquals(Arrays.asList("got null"), replies(post));
            assertEquals(Arrays.asList("got sid=1"), replies(post));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void stopRequestCancelsAPendingPost() throws Exception {
        final boolean[] answered = new boolean[1];
        RequestUtils.getInstance().setTattooLogin(context, new VolleyRequestListener() {
            @Override
            public void onSuccess(String result, int flag) {
                answered[0] = true;
            }

            @Override
            public void onFail(String result, int flag) {
                answered[0] = true;
            }

            @Override
            public void onError(VolleyError error, int flag) {
                answered[0] = true;
            }
        }, Arrays.asList("name stop", "m", "", "stop", "qq-token"), "", 102, 0);
        // The cancel comes straight after the send, before the main looper has been idled, so no
        // callback has run yet.
        VolleyHelper.stopRequest();
        // Idles for the full 2 s instead of stopping early, which gives a reply that was not
        // cancelled time to arrive.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(answered[0]);
    }

    @Test
    public void aLikeTwiceFromOneUserCountsOnce() throws Exception {
        User author = login("like-author");
        User fan = login("like-fan");
        int imgId = upload(author);

        // Two sends with type 0 count once; the later send with type 1 brings the count back to 0.
        like(fan, imgId, author.uid, 0);
        like(fan, imgId, author.uid, 0);
        UserPicList pic = inFeed(fan, imgId);
        assertEquals(1, pic.getLikeCount());
        assertTrue(pic.isLikeState());
        // Like state belongs to the viewer: the author, who did not like it, sees false.
        assertFalse(inFeed(author, imgId).isLikeState());

        like(fan, imgId, author.uid, 1);
        pic = inFeed(fan, imgId);
        assertEquals(0, pic.getLikeCount());
        assertFalse(pic.isLikeState());
    }

    @Test
    public void deletingAnotherUsersPictureIsRefused() throws Exception {
        final User owner = login("delete-owner");
        final User other = login("delete-other");
        final int imgId = upload(owner);

        // The refused delete comes back as null, which means onFail or onError, and the picture
        // stays among the owner's uploads.
        assertNull(call(new Call() {
            @Override
            public void send(VolleyRequestListener listener) {
                RequestUtils.getInstance().setDeleteImg(context, listener, other.uid, other.token, imgId, 10010);
            }
        }));
        assertTrue(uploadsOf(owner).contains(imgId));

        assertNotNull(call(new Call() {
            @Override
            public void send(VolleyRequestListener listener) {
                RequestUtils.getInstance().setDeleteImg(context, listener, owner.uid, owner.token, imgId, 10010);
            }
        }));
        // The owner's open id is used only in this test, so after the delete its upload list is
        // empty.
        assertEquals(new ArrayList<Integer>(), uploadsOf(owner));
    }
}
