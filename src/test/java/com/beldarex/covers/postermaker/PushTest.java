/*
 * Covers push handling. A data message goes to the messaging service, which posts a notification
 * whose tap intent opens HomeActivity; the test then checks which screen home starts, based on the
 * message's action. The token tests drive FCMService directly, waiting on AppSettings flags and
 * asking the server which token it stored for the user. The last two show that without a Firebase
 * backend, or without a network, the services stop short and the app keeps running.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.beldarex.covers.postermaker.activity.DownloadBusinessPosterActivity;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.TrendingCategoryActivity;
import com.beldarex.covers.postermaker.fcm.AppFirebaseMessagingService;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class PushTest extends AppTestBase {

    /** Delivers the message and opens the notification it posts, as a tap would. */
    private static HomeActivity tapNotification(RemoteMessage message, String title) {
        // A real service instance receives the message directly, with no messaging backend
        // involved.
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back by the id it is posted under.
        Notification notification = shadowOf(manager).getNotification(4789);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // The pending intent's saved intent is what a tap would launch, and home is built with it
        // as its starting intent.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        // Running 600 ms of queued main-thread work lets home act on the push extras before the
        // caller checks what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return home;
    }

    @Test
    public void aSearchMessageNotifiesAndOpensTheResultsForItsWord() {
        startApp();
        HomeActivity home = tapNotification(new RemoteMessage.Builder("app").addData("title", "Diwali is here")
                .addData("message", "New festival posters").addData("action", "search").addData("actionText", "Diwali").build(), "Diwali is here");
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(TrendingCategoryActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Diwali", results.getStringExtra("searchKey"));
    }

    @Test
    public void aPosterMessageOpensThatPostersPreview() {
        startApp();
        HomeActivity home = tapNotification(new RemoteMessage.Builder("app").addData("title", "New poster")
                .addData("message", "Try it").addData("action", "poster").addData("posterID", "301").build(), "New poster");
        // The poster screen is not started at once, so it is awaited.
        waitFor("the poster", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent poster = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadBusinessPosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(301, poster.getIntExtra("post_id", 0));
    }

    @Test
    public void theTokenServiceRegistersTheTokenWithTheServer() {
        startApp();
        FCMService service = Robolectric.setupService(FCMService.class);
        // The service itself is passed as the context for registration.
        service.registerToken(service, "token-123");
        waitFor("the token to be recorded", AppSettings::isTokenSent);
        // The user id is stored as a string and is parsed to look up the token the server recorded
        // for that user.
        assertEquals("token-123", server.fcmIdOf(Integer.parseInt(AppSettings.getUserId())));
        assertEquals("token-123", AppSettings.getFcmToken());
        // Once registration is done, the service has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theTokenPollFailsWithoutAFirebaseServerAndTheAppStaysUp() {
        HomeActivity home = startApp();
        Robolectric.buildService(FCMService.class).create();
        // Three seconds let the token poll run and fail. A new token then arrives through
        // onNewToken, and one more second lets any send attempt finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken("some-token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isFinishing());
        assertFalse(AppSettings.isTokenSent());
    }

    @Test
    public void offlineTheTokenServiceStopsItself() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so creating the service is enough for
        // it to stop itself.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
