/*
 * A lazily created singleton over one SharedPreferences file named PosterMaker, opened in private
 * mode. Its typed getters fall back to the caller's default. Its putters commit each write at once
 * and return the instance so calls can be chained.
 */
package com.beldarex.covers.postermaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldarex.covers.postermaker.MyApplicationClass;

public class AppPrefs {
    private static AppPrefs instance = null;
    /**
     * This runs when the singleton is first built, so the application context must already be
     * available by then.
     */
    private SharedPreferences prefs = MyApplicationClass.getAppContext().getSharedPreferences("PosterMaker", Context.MODE_PRIVATE);
    /**
     * One editor is created once and reused for every put.
     */
    private SharedPreferences.Editor editor = prefs.edit();

    private AppPrefs() {
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public AppPrefs putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        // commit() writes synchronously on the calling thread, so each put blocks until the disk
        // write ends.
        editor.commit();
        return this;
    }

    public AppPrefs putInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
        return this;
    }

    public AppPrefs putString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
        return this;
    }
}
