/*
 * Static helpers for images: a network check, recursive deletion, paths inside the app's private
 * image directory, sizing of preview views from a "W:H" ratio string, copying a Uri into a file,
 * and a string test. The sizing methods only set layout-param width or height on a view that must
 * already have layout params. They parse the ratio themselves, so a string without a colon, or
 * with a non-numeric part, throws. No state is kept between calls.
 */
package com.beldarex.covers.postermaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.utilityApp.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True whenever an active network exists. It does not check whether that network is
        // connected or reaches the internet.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Works depth first, deleting children before their directory because File.delete fails on a
     * non-empty directory. The first failure stops the walk and returns false, and the remaining
     * entries stay in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }


    public static File getImageFile(String imageName) {
        ContextWrapper cw = new ContextWrapper(MyApplicationClass.getInstance());
        // getDir creates the directory on first use inside the app's private data area, with app_
        // added before the name by Android. The parent directory therefore exists, but the image
        // file itself is not created.
        File directory = cw.getDir("image", Context.MODE_PRIVATE);
        File mypath = new File(directory, imageName);
        return mypath;
    }

    public static String getImageDirPath() {
        ContextWrapper cw = new ContextWrapper(MyApplicationClass.getInstance());
        File directory = cw.getDir("image", Context.MODE_PRIVATE);
        return directory.getAbsolutePath();
    }

    public static void setPosterLayoutSmall(Activity activity, String ratio, ImageView mImageContainer) {

        String[] separated = ratio.split(":");
        int width = Integer.parseInt(separated[0]);
        int height = Integer.parseInt(separated[1]);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageWidth;
        int imageheight;

        int dp;
        float finalRatio = Float.parseFloat(separated[0]) / Float.parseFloat(separated[1]);

        // Width greater than height means landscape, which is sized from a fixed height. For
        // "16:9" the height is dpToPx(90); if that gives 270 px, the width is (int)(270 × 1.7778)
        // = 480.
        if (height < width) {
            dp = 90;
            // Ratios of 3:1 or wider get a 50 dp height, so for "3:1" the width is three times
            // dpToPx(50).
            if (finalRatio >= 3.0f) {
                dp = 50;
            }
            imageWidth = (int) (BitmapUtils.dpToPx(activity, dp) * finalRatio);
            imageheight = BitmapUtils.dpToPx(activity, dp);
        } else {
            // A square gets 110 dp on both sides. A portrait ratio gets a 150 dp height, so for
            // "9:16" the width is 0.5625 × dpToPx(150).
            if (height == width) {

                dp = 110;
            } else {
                dp = 150;
            }
            imageheight = BitmapUtils.dpToPx(activity, dp);
            imageWidth = (int) (imageheight * finalRatio);
        }

        // getLayoutParams() must be non-null here, or these assignments throw
        // NullPointerException.
        mImageContainer.getLayoutParams().width = imageWidth;
        mImageContainer.getLayoutParams().height = imageheight;
    }

    public static void setPosterLayoutLarge(Activity activity, String ratio, ImageView mImageContainer) {

        String[] separated = ratio.split(":");
        // Integer.parseInt means these branch values accept only whole numbers, so "1.91:1" throws
        // here even though finalRatio could parse it.
        int width = Integer.parseInt(separated[0]);
        int height = Integer.parseInt(separated[1]);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageWidth;
        int imageheight;

        int dp;
        float finalRatio = Float.parseFloat(separated[0]) / Float.parseFloat(separated[1]);

        // The branches are the same as in the small variant, with larger sizes: 200 dp for
        // landscape (100 dp at 3:1 or wider), 200 dp for a square and 300 dp for portrait.
        if (height < width) {
            dp = 200;
            if (finalRatio >= 3.0f) {
                dp = 100;
            }
            imageWidth = (int) (BitmapUtils.dpToPx(activity, dp) * finalRatio);
            imageheight = BitmapUtils.dpToPx(activity, dp);
        } else {
            if (height == width) {
                dp = 200;
            } else {
                dp = 300;
            }
            imageheight = BitmapUtils.dpToPx(activity, dp);
            imageWidth = (int) (imageheight * finalRatio);
        }

        mImageContainer.getLayoutParams().width = imageWidth;
        mImageContainer.getLayoutParams().height = imageheight;
    }

    public static void setImageHeightByRatio(Activity con, String ratio, ImageView mImageContainer) {
        String[] separated = ratio.split(":");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        con.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is fixed at half the screen, and only the height is set. With a 1080 px wide
        // screen and "4:5", imageWidth is 540, the ratio is 0.8, and the height is 675.
        int imageWidth = displayMetrics.widthPixels / 2;
        float finalRatio = Float.parseFloat(separated[0]) / Float.parseFloat(separated[1]);
        int height = (int) ((float) imageWidth / finalRatio);
        mImageContainer.getLayoutParams().height = height;


    }

    /**
     * Uses the same half-screen height rule as setImageHeightByRatio, applied to a CardView. Float
     * parsing lets fractional parts such as "1.91:1" through.
     */
    public static void setCardHeightByRatio(Activity con, String ratio, CardView mImageContainer) {
        String[] separated = ratio.split(":");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        con.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageWidth = displayMetrics.widthPixels / 2;
        float finalRatio = Float.parseFloat(separated[0]) / Float.parseFloat(separated[1]);
        int height = (int) ((float) imageWidth / finalRatio);
        mImageContainer.getLayoutParams().height = height;

    }

    /** Copies what the content or file Uri holds into the file (a picked image, say). */
    public static void copyUriToFile(Context context, Uri uri, File target) throws IOException {
        // try-with-resources closes both streams even on failure. The output stream opens before
        // the null check, so the target file is created or truncated even when the Uri cannot be
        // read.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1, and writes only the bytes actually
            // read in each pass.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean isValidString(String str) {
        // Rejects null, the exact text "null" and blank strings, so "  " and "null" give false.
        // The check is case-sensitive, so "NULL" gives true.
        return str != null && !str.equals("null") && !str.trim().equals("");
    }

}
