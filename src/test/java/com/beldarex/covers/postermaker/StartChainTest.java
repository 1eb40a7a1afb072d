package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.PlaystoreUpdateActivity;
import com.beldarex.covers.postermaker.activity.SplashScreen;
import com.beldarex.covers.postermaker.fragment.HomeFragment;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartChainTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithItsBarAndHomeTab() {
        HomeActivity home = startApp();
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
        String config = System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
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
}
