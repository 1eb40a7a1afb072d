/*
 * Base for Robolectric tests that run the app against PosterServer, which serves stubs/server/data
 * on a port the system chooses. Before any test in a class, the server starts and its Remote
 * Config JSON is written to a temp file whose path is set in a system property. Before each test,
 * the request log, FileProvider's root cache and three singletons are cleared, and storage and
 * permissions are set up. The helpers then drive the app the way a user would. waitFor pumps the
 * main looper until a condition holds, served reads the log, startSplash and startApp walk the
 * launch, and follow starts whatever screen was requested.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.SplashScreen;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import posterserver.PosterServer;

/**
 * Runs the app against the server stand-in, started in-process on a free port, with the Remote
 * Config stand-in pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the class; only its log is reset between tests.
     */
    protected static PosterServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 asks the system for any free port, so two runs at once do not collide.
        server = new PosterServer(0, new File("stubs/server/data"));
        server.start();
        File config = File.createTempFile("remoteconfig", ".json");
        config.deleteOnExit();
        // Written before any activity starts, so the app's Remote Config finds this server through
        // the path in FILE_PROPERTY; deleteOnExit removes the file when the JVM ends.
        Files.write(config.toPath(), server.remoteConfigJson().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getAbsolutePath());
    }

    /** The host grants storage and camera, as a user would at the prompt. */
    @Before
    public void clearServerLogAndGrantPermissions() {
        // Clearing the log first makes served() see only requests made in the current test.
        server.log.clear();
        forgetFileProviderRoots();
        forgetSingletons();
        // One external storage, as on a device: DCIM lies inside it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before idling, so one that already holds costs no sleep, only
        // the final idle below.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The deadline is checked after each idle, so a slow condition fails with its name in
            // the message instead of hanging the run.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause lets background threads, such as the server's or downloads, post
                // their results; ten seconds allow about 500 polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, then keeps polling until the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever the now-satisfied state posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean served(String endpoint) {
        // A log line starts with the endpoint and a space, so "app_purchase_status" does not match
        // a longer endpoint that only begins with those letters.
        return server.log.stream().anyMatch(line -> line.startsWith(endpoint + " "));
    }

    /** The splash until its purchase check has answered, as a user sees it before the video ends. */
    public static SplashScreen startSplash() {
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // and its purchase request has been sent.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two waits: first the server logs the request, then the answer reaches the activity
        // through the main looper and sets purchaseChecked.
        waitFor("the purchase check", () -> served("app_purchase_status"));
        waitFor("the purchase answer", () -> readBoolean(splash, "purchaseChecked"));
        return splash;
    }

    /** The launcher through the splash video's end to the home screen. */
    public static HomeActivity startApp() {
        SplashScreen splash = startSplash();
        VideoView video = splash.findViewById(R.id.videoView);
        // Calls the splash's completion listener directly to stand for the video ending, which is
        // what sends the splash on to the next screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        // The splash may start FCMService before the home screen; that entry is skipped and the
        // next one is taken.
        if (home != null && home.getComponent().getClassName().endsWith("FCMService")) {
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", home);
        // Built from the very intent the splash sent, so its extras reach the home screen.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Starts the activity a screen asked for, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), next);
        // Compares class names so a wrong screen fails with both names rather than with a cast
        // error later.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("opened " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Each test is a fresh install: the app's process-wide singletons start again. */
    private static void forgetSingletons() {
        try {
            // Each class's static field named instance is set to null, so the next getInstance
            // builds a new object; a renamed field fails the test with AssertionError.
            for (Class<?> type : new Class<?>[]{com.beldarex.covers.postermaker.util.AppPrefs.class,
                    com.beldarex.covers.postermaker.customView.template.CoverDatabase.class,
                    com.beldarex.covers.postermaker.activity.event.EventNotifier.class}) {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider keeps the storage roots of the first test; each test has its own folders. */
    private static void forgetFileProviderRoots() {
        try {
            // sCache maps authorities to path strategies; emptying it makes the next FileProvider
            // call resolve its roots again from the current test's folders.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of that type in the tree (adapters here renumber their lists' ids). */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, children in index order, so the match returned is the first in drawing
        // order, not the shallowest; null if none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean readBoolean(Object target, String field) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getBoolean(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes what the activity shows to target/screens/{name}.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Clamped to 1x1 because a view not yet laid out has size 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Relative to the working directory; an existing folder is fine, since mkdirs' result is
        // not checked.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
