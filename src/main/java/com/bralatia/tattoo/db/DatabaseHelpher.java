/*
 * Builds the app's SQLite schema through SQLiteOpenHelper: a download record table and a
 * looked-sticker table that share ten sticker columns, plus a likes table keyed by picture id.
 * Table and column names are constants in the nested Table classes, which TattooDatabase in this
 * package reuses for its queries, so the DDL and the queries stay in step only while both use
 * these constants. Tables are built only when the database file is first created.
 */
package com.bralatia.tattoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelpher extends SQLiteOpenHelper {
    private static final String DB_NAME = "tattoo.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a stored value below 2
     * triggers onUpgrade.
     */
    private static final int DB_VERSION = 2;

    public DatabaseHelpher(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS and refers to no other table, so the call order
        // carries no dependency and rerunning leaves existing tables alone.
        createStickerRecord(db);
        createStikcerLook(db);//在线看过的贴纸表
        createStickersLike(db);//喜欢的贴纸表

    }

    /**
     * Runs when an existing file has an older version; it executes nothing, so tables keep the
     * shape they were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 看过的贴纸表
     */
    private void createStikcerLook(SQLiteDatabase db) {
        // Placeholders are filled in order: look id, min id, pic id, type, preview, md5, title,
        // url, lock, size, original preview. Preview is the primary key, so a second row with the same
        // preview fails to insert.
        String sql = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER ,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR PRIMARY KEY,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s VARCHAR)";
        sql = String.format(sql, Table.Record.LOADER_TABLE_NAME,
                Table.Record.STICKER_LOOK_ID, Table.Record.STICKER_MINID, Table.Record.STICKER_PICID, Table.Record.STICKER_TYPE,
                Table.Record.STICKER_PREVIEW, Table.Record.STICKER_RESOURCEMD5, Table.Record.STICKER_TITLE, Table.Record.STICKER_RESOURCEURL,
                Table.Record.STICKER_ISLOCK, Table.Record.STICKER_RESOURCESIZE,Table.Record.STICKER_PREVIEW_ORIGINAL);
        db.execSQL(sql);
    }

    /**
     * 要下载的贴纸表
     */
    private void createStickerRecord(SQLiteDatabase db) {
        // Same layout as the looked table, except the first column is sticker_id and there is no
        // primary key, so SQLite accepts duplicate rows; TattooDatabase checks type and preview
        // before inserting.
        String sql = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s VARCHAR)";
        sql = String.format(sql, Table.Record.TABLE_NAME, Table.Record.STICKER_ID, Table.Record.STICKER_MINID, Table.Record.STICKER_PICID,
                Table.Record.STICKER_TYPE, Table.Record.STICKER_PREVIEW, Table.Record.STICKER_RESOURCEMD5, Table.Record.STICKER_TITLE, Table.Record.STICKER_RESOURCEURL,
                Table.Record.STICKER_ISLOCK, Table.Record.STICKER_RESOURCESIZE,Table.Record.STICKER_PREVIEW_ORIGINAL);
        db.execSQL(sql);
    }

    /**
     * Protected nesting limits these constants to this package and subclasses; TattooDatabase
     * imports Table directly.
     */
    protected static class Table {
        protected static class Record {
            public static final String TABLE_NAME = "sticker_record";//要下载的贴纸表
            public static final String LOADER_TABLE_NAME = "loader_table_name";// 看过的贴纸表


            /**
             * Only the looked table has this column; the record table puts STICKER_ID in the same
             * first position, and buildContentValue picks between them.
             */
            public static final String STICKER_LOOK_ID = "sticker_look_id";
            public static final String STICKER_ID = "sticker_id";
            public static final String STICKER_MINID = "sticker_minid";
            public static final String STICKER_PICID = "sticker_picid";
            public static final String STICKER_TYPE = "sticker_type";
            /**
             * The constant names follow their column strings; code must use the constants,
             * not the literal names.
             */
            public static final String STICKER_PREVIEW = "sticker_preview";
            public static final String STICKER_RESOURCEMD5 = "sticker_resourcemd5";
            public static final String STICKER_TITLE = "sticker_title";
            public static final String STICKER_RESOURCEURL = "sticker_resourceurl";
            public static final String STICKER_ISLOCK = "sticker_islock";
            public static final String STICKER_RESOURCESIZE = "sticker_resourcesize";
            public static final String STICKER_PREVIEW_ORIGINAL = "sticker_previewOriginal";

        }

        /**
         * LIKE_UID holds the image id from UserPicList.getImgId; it has no unique constraint, so
         * TattooDatabase queries before inserting.
         */
        protected static class StickerLikes{
            public static final String TABLE_NAME = "stickers_likes";// the table name of my stickers likes
            public static final String LIKE_UID = "like_uid";
            public static final String LIKE_STATE = "like_state";// like state: 0 for picture liked, 1 for picture not liked
            public static final String LIKE_NUMBERS = "like_numbers";// like numbers of this picture
        }
    }

    /**
     * 喜欢的贴纸表
     */
    private void createStickersLike(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS %s(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "%s INTEGER,%s INTEGER," +
                "%s INTEGER)";
        sql = String.format(sql, Table.StickerLikes.TABLE_NAME,
                Table.StickerLikes.LIKE_UID, Table.StickerLikes.LIKE_STATE, Table.StickerLikes.LIKE_NUMBERS);
        db.execSQL(sql);
    }
}
