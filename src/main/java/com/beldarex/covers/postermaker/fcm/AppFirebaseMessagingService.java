/*
 * Turns incoming push data messages into a system notification that opens the home screen.
 * onMessageReceived copies the data fields into instance fields, downloads the optional image, and
 * then calls showNotification. showNotification reads those fields back to fill the launch
 * intent's extras. The channel id is set just before the builder is created. Every notification
 * uses the same id, so a new message replaces the previous one. Rate-us messages are posted only
 * when AppSettings.isRateMePrompted() is true, and each new token triggers a subscription to a
 * fixed topic.
 */
package com.beldarex.covers.postermaker.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    String action;
    String title;
    String message;
    String imageUrl;
    String posterId;
    String actionText;
    Bitmap imageBitmap;
    /**
     * Empty until createNotificationChannel runs; after that it holds the app name and is the
     * channel every notification uses.
     */
    public String channelId = "";


    private void createNotificationChannel(NotificationManager notificationManager) {
        // Set even below API 26, because the builder always takes a channel id.
        channelId = getString(R.string.app_name);
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Re-creating a channel with an existing id does not add a second channel, so this can
            // run for every notification.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the launcher mipmap on every API level; the builder passed in is not changed.
     */
    public static int resolveSmallIcon(NotificationCompat.Builder builder, Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            ContextCompat.getColor(context, R.color.colorPrimary);
        }
        return R.mipmap.ic_launcher;
    }

    private void applyDefaultSound(NotificationCompat.Builder mBuilder) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alarmSound == null) {
            // Falls back to a sound bundled in the app's raw resources when the device has no
            // default notification sound.
            alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + getPackageName() + "/" + R.raw.answer);
        }
        mBuilder.setSound(alarmSound);
    }

    private void showNotification(String message, Bitmap bitmap) {

        Intent intent;
        PendingIntent pIntent;

        intent = new Intent(this, HomeActivity.class);
        // NEW_TASK is needed because the activity is started from a service. CLEAR_TOP with
        // SINGLE_TOP reuses an existing HomeActivity and removes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(action) && TextUtils.equals("rateus", action)) {
            intent.putExtra("rateUsAttr", true);
        }


        // All payload fields travel together in one bundle under the "Bundle" extra; missing keys
        // are stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("title", title);
        bundle.putString("message", this.message);
        bundle.putString("posterID", posterId);
        bundle.putString("actionText", actionText);

        intent.putExtra("Bundle", bundle);


        // A fixed request code with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras of the pending intent left by the previous one.
        pIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT, null);

        Uri sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel(mNotificationManager);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentTitle(title)
                .setContentText(message).setAutoCancel(true).setSound(sound).setContentIntent(pIntent);
        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
        }

        if (TextUtils.isEmpty(action))
            mBuilder.setSmallIcon(resolveSmallIcon(mBuilder, getApplicationContext()));
        else
            mBuilder.setSmallIcon(resolveSmallIcon(mBuilder, getApplicationContext()));

        // Waits 1000 ms, then vibrates for 1000 ms. On API 26 and above, the channel's settings
        // decide sound and vibration instead of these builder calls.
        mBuilder.setVibrate(new long[]{1000, 1000});

        // Replaces the sound set on the builder above, this time with the bundled fallback.
        applyDefaultSound(mBuilder);

        if (!TextUtils.isEmpty(action) && TextUtils.equals("rateus", action)) {
            if (AppSettings.isRateMePrompted()) {
                // The fixed id 4789 means posting again replaces whatever notification this
                // service showed before.
                mNotificationManager.notify(4789, mBuilder.build());
            }
        } else {
            mNotificationManager.notify(4789, mBuilder.build());
        }

    }


    // Subscribes to the app's fixed broadcast topic; the token itself is not used
    private void subscribeToTopic(String topicName) {
        FirebaseMessaging.getInstance().subscribeToTopic("CoverMakerEditorApps18")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("successTopic", "success topic register");
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Log data to Log Cat
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        action = remoteMessage.getData().get("action");
        message = remoteMessage.getData().get("message");
        title = remoteMessage.getData().get("title");
        imageUrl = remoteMessage.getData().get("image");
        posterId = remoteMessage.getData().get("posterID");
        actionText = remoteMessage.getData().get("actionText");
        // Runs synchronously before the notification is posted. A missing or unreachable image
        // gives null, and the notification then appears without a large icon.
        imageBitmap = downloadBitmap(imageUrl);

        showNotification(message, imageBitmap);
    }

    @Override
    public void onNewToken(String token) {
        String refreshedToken = token;
        Log.d("FirebaseMessageService", "Refreshed token received");

        subscribeToTopic(refreshedToken);
    }

    /**
     * Returns null for a null or malformed URL, a failed connection, or data that BitmapFactory
     * cannot decode. The stream is closed and the connection disconnected in every case.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
