/*
 * Keeps a list of saved image paths in a one-table SQLite database, Favorite, with an
 * autoincrement id and an emoji_path column. Each query method opens the database through the
 * helper, runs its query, moves the cursor to the first row and closes the helper before
 * returning. The insert takes its own writable handle and closes it afterwards.
 */
package com.ar.ixlefen.maker.galaxy.s.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

    /**
     * Static, so each new DBAdapter replaces the context, helper and handle that every instance
     * uses.
     */
    private static Context context = null;
    private static DatabaseHelper DBHelper;
    private static SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }


    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Any Throwable is logged and swallowed, so the caller is never told whether the row was
     * written.
     */
    public void saveEmojiPath(String savePath) {
        try {
            db = DBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("emoji_path", savePath);
            db.insert("Favorite", null, values);
            db.close();
        } catch (Throwable t) {
            Log.i("Database", "Exception caught: " + t.getMessage(), t);
        }
    }

    public Cursor getImages() {
        open();
        String selectQuery = "SELECT  * FROM Favorite";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();
        return cursor;
    }


    /**
     * The path is bound through ?, so quotes in it need no escaping, and only exact matches count.
     */
    public Cursor getSingleEmojiPath(String imagePath) {
        open();
        Cursor cursor = db.rawQuery("select * FROM Favorite where emoji_path=?",
                new String[]{imagePath});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();
        return cursor;
    }

    public void deleteSingleEmojiPath(String imagePath) {
        try {
            open();
            db.delete("Favorite",
                    "emoji_path = ?",
                    new String[]{imagePath}
            );
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteImagesData() {
        try {
            open();
            // A null where clause deletes every row of the table.
            db.delete("Favorite", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "EmojiMaker.sql", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, emoji_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Re-runs the create statement, and IF NOT EXISTS keeps an existing table and its rows
            // as they are.
            if (newVersion > oldVersion) {
                onCreate(db);
            }
        }

    }
}
