/*
 * Tests of the launch chain from SplashScreen to HomeActivity: the normal path, a turn to
 * PlaystoreUpdateActivity when the server sends an update link, a splash that stays put without
 * remote config, and the offline dialog when the network or server can't be reached. Remote config
 * comes from the file named by the FirebaseRemoteConfig.FILE_PROPERTY system property, so the
 * tests that change it restore the old value in finally.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.VideoView;

import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.PlaystoreUpdateActivity;
import com.beldarex.covers.postermaker.activity.SplashScreen;
import com.beldarex.covers.postermaker.fragment.HomeFragment;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StartChainTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithItsBarAndHomeTab() {
        HomeActivity home = startApp();
        // Reaching home means both the user and purchase-status calls were made, the user came
        // back as basic, and the base URL is the test server's plus "api/".
        assertTrue(served("app_user"));
        assertTrue(served("app_purchase_status"));
        assertEquals("basic", AppSettings.getUserSubscription());
        assertEquals(server.baseUrl() + "api/", AppSettings.getBase());
        assertNotNull(home.findViewById(R.id.bottom_navigation_bar));
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(tab.isVisible());
    }

    @Test
    public void changeLinkOpensTheUpdateScreenInstead() {
        // A non-empty app_chnage_link sends the splash to the update screen with that link, and
        // the purchase-status call is never made.
        server.appData().addProperty("app_chnage_link", "https://example.org/update");
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            waitFor("the update screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(PlaystoreUpdateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://example.org/update", next.getStringExtra("link"));
            assertFalse(served("app_purchase_status"));
        } finally {
            server.appData().addProperty("app_chnage_link", "");
        }
    }

    @Test
    public void withoutRemoteConfigTheSplashStays() throws InterruptedException {
        // clearProperty hands back the old value, which finally restores.
        String config = System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // There is no event to wait for, so the main looper is idled 20 times, 20 ms apart
            // (about 400 ms), before checking that nothing happened.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(served("app_user"));
            assertFalse(splash.isFinishing());
        } finally {
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config);
        }
    }

    @Test
    public void anUnreachableServerAfterTheVideoShowsTheOfflineDialog() throws IOException {
        int closedPort;
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String config = System.getProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        File unreachable = File.createTempFile("remoteconfig", ".json");
        unreachable.deleteOnExit();
        // The served config is copied with its base URL swapped for that dead port.
        Files.write(unreachable.toPath(), server.remoteConfigJson().replace(server.baseUrl(), "http://127.0.0.1:" + closedPort + "/").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, unreachable.getAbsolutePath());
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Robolectric plays no video, so the completion listener is called by hand to move the
            // splash on.
            shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
            waitFor("the offline dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.card_no_internet));
        } finally {
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config);
        }
    }

    @Test
    public void offlineTheRetryKeepsTheOneOfflineDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows the offline dialog during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.card_no_internet).performClick();
        // A retry while still offline must reuse the same dialog, not stack a second one.
        assertSame(offline, ShadowDialog.getLatestDialog());
        assertTrue(offline.isShowing());
    }
}
