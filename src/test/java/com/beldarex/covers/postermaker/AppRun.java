/*
 * Opens the splash once and records it, then calls startApp(), which launches a new splash and
 * ends its video to reach the home screen. Each screen's class name and the path of its PNG go to
 * standard output.
 */
package com.beldarex.covers.postermaker;

import android.app.Activity;

import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The README's start command runs this (it is not part of the test suite): the app from its
 * launcher through the splash to the home screen, printing each screen and writing a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {
    @Test
    public void launch() throws IOException {
        SplashScreen splash = startSplash();
        show(splash, "1-splash");
        // startApp builds its own splash, so the purchase check is requested a second time here.
        HomeActivity home = startApp();
        show(home, "2-home");
    }

    private static void show(Activity activity, String name) throws IOException {
        // screenshot writes target/screens/<name>.png, and the printed path is that file.
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + screenshot(activity, name));
    }
}
