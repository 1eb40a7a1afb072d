/*
 * Hands a chosen background back to whichever screen started this one, then closes.
 */
package com.beldarex.covers.postermaker.activity;

import android.content.Intent;

/**
 * A host for background pickers (BackgroundAdapter in mode 1): the picked background's URL and tag
 * go back to the caller as the result.
 */
public class BackgroundActivity extends BaseActivity {
    /**
     * Both values go on the result intent before finish, because the caller receives the result
     * only once this activity ends.
     */
    public void onBackgroundSelected(String url, String tag) {
        setResult(RESULT_OK, new Intent().putExtra("url", url).putExtra("tag", tag));
        finish();
    }
}
