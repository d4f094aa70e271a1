/*
 * Wraps one shared writable SQLite connection behind a lazily built singleton and reads and writes
 * the three tables defined by DatabaseHelpher. Stickers map to and from rows through
 * buildContentValue and addTattooStickers, whose int flag picks the record table's sticker_id (0)
 * or the looked table's sticker_look_id (1) while the other ten columns are shared. Like data for
 * UserPicList items is upserted by image id, read back into the same object, or updated in place.
 * The read and write methods first check isOpen and do nothing, or return an empty list, when the
 * connection is closed.
 */
package com.bralatia.tattoo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.db.DatabaseHelpher.Table;

import java.util.ArrayList;
import java.util.List;

public class TattooDatabase implements TattooDatabaseInf {
    /**
     * Opened once in the constructor; all methods of the singleton share this one connection.
     */
    private SQLiteDatabase mDatabase;
    /**
     * volatile makes the instance written inside the lock visible to threads doing the unlocked
     * first check.
     */
    private static volatile TattooDatabase mTattoo;

    private TattooDatabase(Context context) {
        // getWritableDatabase creates the file and runs DatabaseHelpher.onCreate on first use, or
        // onUpgrade when the stored version is older, before returning.
        mDatabase = new DatabaseHelpher(context).getWritableDatabase();
    }

    public static TattooDatabase getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once built, the inner one stops
        // two threads that both saw null from building two instances. Only the first caller's
        // context is used; later contexts are ignored.
        if (mTattoo == null) {
            synchronized (TattooDatabase.class) {
                if (mTattoo == null) {
                    mTattoo = new TattooDatabase(context);
                }
            }

        }
        return mTattoo;
    }

    @Override
    public synchronized boolean isOpen() {

        return mDatabase.isOpen();
    }

    /**
     * 要下载资源的贴纸
     */
    @Override
    public void insertRecordStickers(List<TattooSticker> tattooStickers) {
        if (!isOpen())
            return;
        // One transaction for the whole list, so a batch of inserts commits together. The end call
        // is in a finally, so an exception inside the loop rolls the batch back.
        mDatabase.beginTransaction();
        try {
            // Each item goes through the per-sticker insert with flag 0, so a sticker whose type
            // and preview are already stored is skipped rather than duplicated.
            for (TattooSticker sticker : tattooStickers) {
                insertRecordStickers(sticker, 0);

            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * @param in_or_out      记录插入哪张表  0为要下载的  1为看过的
     */
    public void insertRecordStickers(TattooSticker tattooSticker, int in_or_out) {
        // Flag 0 writes to the record table after a duplicate check; any other value, not just 1,
        // writes to the looked table.
        if (isOpen()){
            if (in_or_out == 0) {
                ContentValues contentValues = buildContentValue(tattooSticker, 0);
                boolean isExist = false;
                // A row counts as existing when both type and preview match; for example a sticker
                // with type 3 and preview a.png is skipped if such a row exists, even when its id
                // differs.
                String[] args = {String.valueOf(tattooSticker.getType()), tattooSticker.getPreview()};
                Cursor cursor = mDatabase.query(Table.Record.TABLE_NAME, null, Table.Record.STICKER_TYPE + "=? and " + Table.Record.STICKER_PREVIEW + "=?", args, null, null, null);
                if (cursor.moveToNext()) {
                    isExist = true;
                }
                cursor.close();
                if (!isExist)
                    mDatabase.insert(Table.Record.TABLE_NAME, null, contentValues);
            } else {
                ContentValues contentValues = buildContentValue(tattooSticker, 1);
                // No check here: preview is this table's primary key, and SQLiteDatabase.insert
                // catches the constraint error and returns -1, so a repeated preview leaves the
                // earlier row unchanged.
                mDatabase.insert(Table.Record.LOADER_TABLE_NAME, null, contentValues);
            }
        }

    }


    /**
     * 获取 contentValue
     */
    private ContentValues buildContentValue(TattooSticker tattooSticker, int inorout) {
        ContentValues contentValues = new ContentValues();
        // Only the id column differs between the two tables, so one builder serves both; the flag
        // must match the table the values are inserted into.
        if (inorout == 0)
            contentValues.put(Table.Record.STICKER_ID, tattooSticker.getId());
        else {
            contentValues.put(Table.Record.STICKER_LOOK_ID, tattooSticker.getId());
        }
        contentValues.put(Table.Record.STICKER_PICID, tattooSticker.getpId());
        contentValues.put(Table.Record.STICKER_MINID, tattooSticker.getMinId());
        contentValues.put(Table.Record.STICKER_TYPE, tattooSticker.getType());
        contentValues.put(Table.Record.STICKER_PREVIEW, tattooSticker.getPreview());
        contentValues.put(Table.Record.STICKER_PREVIEW_ORIGINAL,tattooSticker.getPreviewOriginal());
        contentValues.put(Table.Record.STICKER_RESOURCEMD5, tattooSticker.getResourceMd5());
        contentValues.put(Table.Record.STICKER_TITLE, tattooSticker.getTitle());
        contentValues.put(Table.Record.STICKER_RESOURCEURL, tattooSticker.getResourceUrl());
        contentValues.put(Table.Record.STICKER_ISLOCK, tattooSticker.getIsLock());
        contentValues.put(Table.Record.STICKER_RESOURCESIZE, tattooSticker.getResourceSize());
        return contentValues;
    }

    /**
     * 根据type 获得表中对应的tattoo 要下载的贴纸
     */
    @Override
    public List<TattooSticker> getRecordStickers(int type) {
        List<TattooSticker> tattooStickers = new ArrayList<>();
        if (isOpen()) {
            // type is an int, so concatenating it inserts only a number. Rows come back highest
            // sticker_id first: ids 5, 9, 2 are returned as 9, 5, 2.
            String sql = "select * from %s where %s=" + type + " order by sticker_id desc";
            sql = String.format(sql, Table.Record.TABLE_NAME, Table.Record.STICKER_TYPE);
            Cursor cursor = mDatabase.rawQuery(sql, null);
            TattooSticker tattooSticker;
            try {
                while (cursor.moveToNext()) {
                    // Flag 0 because this cursor reads the record table, which has sticker_id and
                    // not sticker_look_id.
                    tattooSticker = addTattooStickers(cursor, 0);
                    tattooStickers.add(tattooSticker);
                }

            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return tattooStickers;
    }

    @Override
    public void insertLookStickers(List<TattooSticker> tattooStickers) {
        if (!isOpen())
            return;
        mDatabase.beginTransaction();
        // Each insert goes to the looked table; a repeated preview fails inside insert and returns
        // -1 without throwing, so the rest of the batch still commits.
        for (TattooSticker sticker : tattooStickers) {

            insertRecordStickers(sticker, 1);
        }
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    @Override
    public void insertLookOneStickers(TattooSticker tattooSticker) {
        // Single insert with no explicit transaction; a repeated preview is dropped the same way
        // as in the batch.
        if (isOpen())
            insertRecordStickers(tattooSticker, 1);
    }

    @Override
    public List<TattooSticker> getLookedSticker() {
        List<TattooSticker> tattooStickers = new ArrayList<>();
        if (isOpen()) {
            // No ORDER BY, so looked stickers come back in whatever order SQLite returns.
            String sql = "select * from %s ";
            sql = String.format(sql, Table.Record.LOADER_TABLE_NAME);
            Cursor cursor = mDatabase.rawQuery(sql, null);
            TattooSticker tattooSticker;
            try {
                while (cursor.moveToNext()) {
                    // Flag 1 because the looked table stores the id under sticker_look_id.
                    tattooSticker = addTattooStickers(cursor, 1);
                    tattooStickers.add(tattooSticker);
                }

            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return tattooStickers;
    }

    /**
     * @param inorout 0 从本地下载的第一张表中查询 1从以看过的贴纸中查询
     */
    private TattooSticker addTattooStickers(Cursor cursor, int inorout) {
        TattooSticker tattooSticker = new TattooSticker();
        int id;
        // Columns are found by name, so the column order of select * does not matter; only the id
        // column name depends on the flag.
        if (inorout == 0)
            id = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_ID));
        else {
            id = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_LOOK_ID));
        }
        int p_id = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_PICID));
        int mid = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_MINID));
        int type = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_TYPE));
        String preview = cursor.getString(cursor.getColumnIndex(Table.Record.STICKER_PREVIEW));
        String previewOriginal = cursor.getString(cursor.getColumnIndex(Table.Record.STICKER_PREVIEW_ORIGINAL));
        String md5 = cursor.getString(cursor.getColumnIndex(Table.Record.STICKER_RESOURCEMD5));
        String title = cursor.getString(cursor.getColumnIndex(Table.Record.STICKER_TITLE));
        String resourceurl = cursor.getString(cursor.getColumnIndex(Table.Record.STICKER_RESOURCEURL));
        int isLock = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_ISLOCK));
        int resourceSize = cursor.getInt(cursor.getColumnIndex(Table.Record.STICKER_RESOURCESIZE));
        tattooSticker.setId(id);
        tattooSticker.setMinId(mid);
        tattooSticker.setpId(p_id);
        tattooSticker.setType(type);
        tattooSticker.setPreview(preview);
        tattooSticker.setPreviewOriginal(previewOriginal);
        tattooSticker.setResourceMd5(md5);
        tattooSticker.setTitle(title);
        tattooSticker.setResourceUrl(resourceurl);
        tattooSticker.setIsLock(isLock);
        tattooSticker.setResourceSize(resourceSize);
        return tattooSticker;
    }

    /**
     * 保存用户喜欢的贴纸数据
     */
    public void saveHotExplores(List<UserPicList> allHotExplores) {
        if (!isOpen())
            return;

        // The try wraps the whole loop with no transaction, so an SQLiteException stops at the
        // failing item: earlier items stay saved and later ones are not written.
        try {
            for (UserPicList hotExploresData : allHotExplores) {
                // The image id is the key: one likes row per image, updated when the query finds
                // it and inserted when absent.
                int like_uid = hotExploresData.getImgId();
                boolean isExist = false;
                //查询是否有该数据存在本地数据库
                String[] uid = {String.valueOf(like_uid)};
                Cursor cursor = mDatabase.query(Table.StickerLikes.TABLE_NAME,null,
                        Table.StickerLikes.LIKE_UID+"=?",uid,null,null,null);
                if (cursor.moveToNext()){
                    isExist = true;
                }
                cursor.close();
                if(isExist){
                    ContentValues contentValues = new ContentValues();
                    String[] args = {String.valueOf(like_uid)};
                    contentValues.put(Table.StickerLikes.LIKE_NUMBERS, hotExploresData.getLikeCount());
                    // Stored state is inverted relative to the boolean: liked (true) is written as
                    // 0, not liked as 1.
                    if (hotExploresData.isLikeState()){
                        contentValues.put(Table.StickerLikes.LIKE_STATE, 0);
                    }else {
                        contentValues.put(Table.StickerLikes.LIKE_STATE, 1);
                    }
                    mDatabase.update(Table.StickerLikes.TABLE_NAME,contentValues,
                            Table.StickerLikes.LIKE_UID+"=?",args);
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Table.StickerLikes.LIKE_UID,like_uid);
                    contentValues.put(Table.StickerLikes.LIKE_NUMBERS, hotExploresData.getLikeCount());
                    if (hotExploresData.isLikeState()){
                        contentValues.put(Table.StickerLikes.LIKE_STATE, 0);
                    }else {
                        contentValues.put(Table.StickerLikes.LIKE_STATE, 1);
                    }
                    mDatabase.insert(Table.StickerLikes.TABLE_NAME,null,contentValues);
                }
            }
        } catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户喜欢的贴纸数据
     */
    public void getExploreLikeInfo(UserPicList hotExploresData){
        if (!isOpen())
            return;
        Cursor cursor = null;
        String[] uid = {String.valueOf(hotExploresData.getImgId())};
        String[] columns = new String[]{Table.StickerLikes.LIKE_NUMBERS, Table.StickerLikes.LIKE_STATE};
        try {
            cursor = mDatabase.query(Table.StickerLikes.TABLE_NAME, columns, Table.StickerLikes.LIKE_UID+"=?", uid,null,null,null);
            // Only the first matching row is read; with no row the passed object keeps its current
            // count and state.
            if (cursor.moveToNext()){
                int like_count = cursor.getInt(cursor.getColumnIndex(Table.StickerLikes.LIKE_NUMBERS));
                int like_state = cursor.getInt(cursor.getColumnIndex(Table.StickerLikes.LIKE_STATE));
                hotExploresData.setLikeCount(like_count);
                // 0 maps back to liked and any other stored value to not liked, mirroring the
                // writes.
                if(like_state == 0){
                    hotExploresData.setLikeState(true);
                } else {
                    hotExploresData.setLikeState(false);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 更新用户喜欢的贴纸数据
     */
    public void updateExploreLikeInfo(UserPicList hotExploresData){
        if (!isOpen())
            return;
        try{
            ContentValues values = new ContentValues();
            String[] uid = {String.valueOf(hotExploresData.getImgId())};
            if(hotExploresData.isLikeState()){
                values.put(Table.StickerLikes.LIKE_STATE, 0);
            } else {
                values.put(Table.StickerLikes.LIKE_STATE, 1);
            }
            values.put(Table.StickerLikes.LIKE_NUMBERS, hotExploresData.getLikeCount());
            // Only changes an existing row; if saveHotExplores never stored this image id, no rows
            // change and nothing is inserted.
            mDatabase.update(Table.StickerLikes.TABLE_NAME, values, Table.StickerLikes.LIKE_UID + "=?",uid);
        } catch (SQLiteException e){
            e.printStackTrace();
        }
    }
}
