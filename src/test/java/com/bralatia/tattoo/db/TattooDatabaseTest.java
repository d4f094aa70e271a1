/*
 * Checks TattooDatabase against replies that JSONStringUtils parses from JSON strings built here.
 * Sticker replies are stored under a record id, deduplicated and read back newest first. A batch
 * that throws must not keep other threads out. Feed replies save like counts and states that can
 * be read and updated by image id. Every test takes the database from getInstance, so rows from
 * one test can still be there in another, which is why each uses its own record id.
 */
package com.bralatia.tattoo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.utils.JSONStringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TattooDatabaseTest {

    /**
     * Builds one sticker object. The preview and previewOriginal URLs differ by their _b and _a
     * suffix, so the asserts can tell which field came back.
     */
    private static String sticker(int id, String name) {
        return "{\"id\":" + id + ",\"preview\":\"http://h/" + name + "_b.png\",\"previewOriginal\":\"http://h/"
                + name + "_a.png\",\"isLock\":0,\"resourceSize\":10,\"resourceMd5\":\"m\",\"title\":\"" + name + "\"}";
    }

    @Test
    public void resourceReplyIsStoredOnceAndReadNewestFirst() {
        // Stat 10000 is the reply carrying a list. The reply-level minId 7 is expected on the
        // parsed stickers, checked here on the second one.
        String reply = "{\"stat\":10000,\"minId\":7,\"list\":[" + sticker(7, "a") + "," + sticker(9, "b") + "]}";
        // The 3 is the record id the stickers are filed under; getRecordStickers(3) reads them
        // back.
        List<TattooSticker> parsed = JSONStringUtils.getInstance().getTattooSticker(reply, 3);
        assertEquals(2, parsed.size());
        assertEquals(7, parsed.get(1).getMinId());

        TattooDatabase db = TattooDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertRecordStickers(parsed);
        db.insertRecordStickers(JSONStringUtils.getInstance().getTattooSticker(
                "{\"stat\":10000,\"minId\":8,\"list\":[" + sticker(8, "a") + "," + sticker(8, "c") + "]}", 3));

        List<TattooSticker> stored = db.getRecordStickers(3);
        assertEquals(3, stored.size());
        assertEquals(9, stored.get(0).getId());
        assertEquals("http://h/c_b.png", stored.get(1).getPreview());
        assertEquals("http://h/a_a.png", stored.get(2).getPreviewOriginal());
        // A record id that was never filled gives an empty list, not null.
        assertEquals(0, db.getRecordStickers(4).size());

        // A stat 10004 reply with no list still parses to one element carrying the stat, so a
        // caller reads the end code from get(0).
        List<TattooSticker> end = JSONStringUtils.getInstance().getTattooSticker("{\"stat\":10004,\"minId\":7}", 3);
        assertEquals(10004, end.get(0).getStat());
    }

    @Test
    public void aBatchThatFailsLeavesTheDatabaseFree() throws Exception {
        final TattooDatabase db = TattooDatabase.getInstance(RuntimeEnvironment.getApplication());
        List<TattooSticker> batch = JSONStringUtils.getInstance().getTattooSticker(
                "{\"stat\":10000,\"minId\":20,\"list\":[" + sticker(20, "d") + "]}", 5);
        // A null preview makes the insert throw; catching it lets the test check what the failure
        // left behind.
        batch.get(0).setPreview(null);
        try {
            db.insertRecordStickers(batch);
        } catch (IllegalArgumentException noPreview) {
            // the duplicate lookup takes no null
        }
        // A second insert runs on another thread. If the failed batch had left the database held,
        // this thread would block, and the join gives up after 5 s.
        Thread other = new Thread(() -> db.insertRecordStickers(JSONStringUtils.getInstance().getTattooSticker(
                "{\"stat\":10000,\"minId\":21,\"list\":[" + sticker(21, "e") + "]}", 5)));
        other.start();
        other.join(5000);
        assertFalse("the database stays locked", other.isAlive());
        // Both batches used record 5, and exactly one row must be there afterwards.
        assertEquals(1, db.getRecordStickers(5).size());
    }

    @Test
    public void feedReplyLikesAreSavedAndUpdated() {
        // A template with %d for likeCount and %s for likeState; every save below uses image 5.
        String item = "{\"imgId\":5,\"imgUrl\":\"http://h/5.jpg\",\"uid\":2,\"name\":\"n\",\"pic\":\"p\",\"likeCount\":%d,\"likeState\":%s}";
        TattooDatabase db = TattooDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveHotExplores(JSONStringUtils.getInstance().getAllUserPic(
                "{\"stat\":10000,\"minId\":5,\"list\":[" + String.format(item, 3, "false") + "]}", 0));
        // Saving image 5 again with 4 and true must replace the first values; the read below
        // expects 4 and true.
        db.saveHotExplores(JSONStringUtils.getInstance().getAllUserPic(
                "{\"stat\":10000,\"minId\":5,\"list\":[" + String.format(item, 4, "true") + "]}", 0));

        UserPicList pic = new UserPicList();
        pic.setImgId(5);
        // getExploreLikeInfo fills the passed object in place, looked up by its imgId alone.
        db.getExploreLikeInfo(pic);
        assertEquals(4, pic.getLikeCount());
        assertTrue(pic.isLikeState());

        pic.setLikeState(false);
        pic.setLikeCount(3);
        // The values are written back and then read into a fresh object, so the check comes from
        // storage and not from the object just changed.
        db.updateExploreLikeInfo(pic);
        UserPicList again = new UserPicList();
        again.setImgId(5);
        db.getExploreLikeInfo(again);
        assertFalse(again.isLikeState());
        assertEquals(3, again.getLikeCount());
    }
}
