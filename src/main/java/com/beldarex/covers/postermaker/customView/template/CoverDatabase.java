/*
 * Keeps an SQLite table of saved designs, one row per design holding its type and the path of its
 * design file, through one shared helper instance. Rows are added with insertCover, listed by type
 * newest first, and deleted by id.
 */
package com.beldarex.covers.postermaker.customView.template;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The design store: one row per saved design (its type and the path of its CoverData file).
 */
public class CoverDatabase extends SQLiteOpenHelper {
    private static CoverDatabase instance;

    private CoverDatabase(Context context) {
        super(context, "covers.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot create two helpers; keeping the application context means
     * no activity is held for the life of the process.
     */
    public static synchronized CoverDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CoverDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE covers (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, path TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertCover(String type, String path) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("path", path);
        // Returns the new row id, or -1 if the insert failed.
        return getWritableDatabase().insert("covers", null, values);
    }

    /** Newest first. */
    public ArrayList<CoverItem> getCoverList(String type) {
        ArrayList<CoverItem> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id descending lists the newest designs
        // first; try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, path FROM covers WHERE type = ? ORDER BY id DESC", new String[]{type})) {
            while (cursor.moveToNext()) {
                list.add(new CoverItem(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public boolean deleteCover(int id) {
        // True only if a row with that id existed and was deleted; the design's file itself is
        // left alone.
        return getWritableDatabase().delete("covers", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
