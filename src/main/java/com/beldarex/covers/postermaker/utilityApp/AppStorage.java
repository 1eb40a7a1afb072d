/*
 * Returns the app-specific external files folder, or internal files when getExternalFilesDir gives
 * null because external storage is unavailable, so callers always receive a folder.
 */
package com.beldarex.covers.postermaker.utilityApp;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage folder (downloaded fonts live in its "font" folder).
 */
public class AppStorage {
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
