/*
 * Answers network availability without a caller's context. It fetches the application context from
 * MyApplicationClass and hands it to ImageUtils.isNetworkAvailable.
 */
package com.beldarex.covers.postermaker.utilityApp;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.util.ImageUtils;

/**
 * Network state for code that holds no context of its own.
 */
public class NetworkUtils {
    public static boolean isConnected() {
        return ImageUtils.isNetworkAvailable(MyApplicationClass.getAppContext());
    }
}
