/*
 * Backs image inserts with plain files. An insert only records which file a new item id maps to,
 * and a later openFile opens that file, so whatever the app writes through the returned uri lands
 * on a real disk path that tests can check. The map is static, so entries outlive a provider
 * instance and accumulate across tests in one run.
 */
package com.beldarex.covers.postermaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's MediaStore for images, as Android 10+ has it: an inserted item is a file under
 * external storage at its RELATIVE_PATH and DISPLAY_NAME.
 */
public class HostMediaStore extends ContentProvider {
    /**
     * Keyed by the uri that insert hands out; new ids come from the map's size.
     */
    private static final Map<Uri, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Creates the relative folder under external storage before any file in it is opened for
        // writing.
        dir.mkdirs();
        // Ids count up from the map's size: the first insert returns the collection uri with /1
        // appended, the second with /2.
        Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
        files.put(item, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every item reports as JPEG, whatever its uri.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
