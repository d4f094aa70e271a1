/*
 * Provides an in-memory images table behind the "media" authority so code that queries, inserts or
 * deletes MediaStore images can run under Robolectric. install registers the provider, onCreate
 * builds the table, and query, insert and delete all work on the one SQLite database. For query
 * and delete, a row Uri replaces whatever selection and arguments the caller passed.
 */
package com.bralatia.tattoo.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test helper: an in-memory MediaStore images table under the authority "media", which
 * Robolectric lacks. A Uri ending in a number means that row.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase mDb;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
        // starts with an empty table.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // For example, ".../images/media/7" becomes "_id=?" with {"7"}; the collection Uri ends in
        // "media", fails the digit test, and the caller's selection passes through.
        boolean row = isRow(uri);
        return mDb.query("images", projection, row ? "_id=?" : selection,
                row ? new String[]{uri.getLastPathSegment()} : args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new rowid is appended to the Uri passed in, which gives callers a row Uri that isRow
        // later accepts.
        return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        boolean row = isRow(uri);
        return mDb.delete("images", row ? "_id=?" : selection, row ? new String[]{uri.getLastPathSegment()} : args);
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
