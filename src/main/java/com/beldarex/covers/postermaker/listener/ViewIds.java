/*
 * Hands out view ids, using the platform generator on API 17 and later and a shared atomic counter
 * below that.
 */
package com.beldarex.covers.postermaker.listener;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        while (true) {
            int result = nextId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // compareAndSet retries if another thread moved the counter, so each caller gets a
            // distinct value. At 0x00FFFFFF, that value is returned and 1 is stored for the next
            // call.
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
