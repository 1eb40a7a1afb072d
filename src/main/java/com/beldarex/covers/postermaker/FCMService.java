/*
 * Registers the device's Firebase messaging token with the app's server. onCreate schedules a
 * repeating runnable on a handler, and each run asks Firebase for the token. On success it passes
 * the token to registerToken, which POSTs it with device details through the app's shared Volley
 * queue. handleServerResponse reads the status: only status 1 saves the token, marks it sent and
 * stops the service, and onDestroy then removes the pending runnable so polling ends.
 */
package com.beldarex.covers.postermaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;


import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.util.ImageUtils;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * On API 26 and later it runs in the foreground, polls for the FCM token and posts it to the
 * server. It stops itself after the server answers with status 1, or at once when created offline.
 */
public class FCMService extends Service {

    /**
     * Static, so it outlives this instance; onDestroy removes it from the handler to end the loop.
     */
    public static Runnable backgroundRunnable = null;
    public Context serviceContext = this;
    /**
     * Stays null when the service was created offline, which is why onDestroy checks it before
     * removing callbacks.
     */
    public Handler handler = null;


    private void startForegroundNotification() {

        // With IMPORTANCE_NONE and minimum priority, the notification that a foreground service
        // must have is kept as unobtrusive as the platform allows.
        String channelId = "com.beldarex.covers.postermaker";
        String channelName = "My Background Service";
        String notificationContent1 = "App is running in background";
        String category1 = "service";

        // NotificationChannel exists only from API 26, which is why onCreate calls this method
        // only under that version check.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentText(notificationContent1)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(category1)
                .build();
        // Id 2 names this notification; stopForeground(true) in handleServerResponse removes it.
        startForeground(2, notification);
    }


    @Override
    public IBinder onBind(final Intent intent) {
        // Null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("FCMService: ", "Service Is onCreate");

        final int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        // Network is checked only once, at creation. Without it no polling is scheduled, and the
        // service stops; the splash starts it again on a later launch.
        if (ImageUtils.isNetworkAvailable(serviceContext)) {
            // Built on the thread that runs onCreate, the main thread, so the runnable and its
            // reposts also run there.
            handler = new Handler();
            backgroundRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("FCMService: ", "Service Is Running in Back");
                    // The token arrives asynchronously and the repost below does not wait for it,
                    // so several fetches and POSTs can be in flight before the server answers.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.e("FCMService: ", "Fetching FCM registration token failed");
                                        return;
                                    }
                                    String token = task.getResult();
                                    Log.e("FCMService: ", "FCM " + token);

                                    registerToken(serviceContext, token);
                                }
                            });
                    // Reposts itself every 2000 ms whatever the fetch outcome; only
                    // removeCallbacks in onDestroy ends the loop.
                    handler.postDelayed(backgroundRunnable, 2000);
                }
            };
            // The first run comes 1500 ms after creation, so runs fall at 1.5 s, 3.5 s, 5.5 s and
            // so on until the service stops.
            handler.postDelayed(backgroundRunnable, 1500);
        } else {
            Log.e("FCMService: ", "FCM No internet connection");
            stopSelf();

        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(backgroundRunnable);
            Log.e("FCMService: ", "FCM Service onDestroy ");
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only logs; polling is set up in onCreate, which runs once per service instance and not
        // once per start.
        Log.e("FCMService: ", "FCM Service onStart ");
    }


    public void registerToken(final Context context, final String token) {
        Log.e("FCMService: ", "FCM  call API " + token);

        // Method 1 is POST in Volley; the URL is the configured base with "app_user" appended.
        StringRequest postRequest = new StringRequest(1, AppSettings.getBase() + "app_user",
                response -> handleServerResponse(token, response),
                error -> Log.e("FCMService: ", new StringBuilder().append("Error: ").append(error.getMessage()).toString())
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating with "" turns a null token into the text "null" instead of
                // failing.
                params.put("fcm_id", "" + token);
                Log.e("FCMToken: ", "request " + token);
                params.put("model_number", AppSettings.getDeviceName());
                params.put("os_version", "" + android.os.Build.VERSION.SDK_INT);
                params.put("device_id", AppSettings.getDeviceId(context));
                params.put("app_version", "" + AppSettings.getVersionCode(context));
                return params;
            }
        };

        // Queued on the app-wide queue; a network error is only logged, and a later run of the
        // runnable sends another request.
        MyApplicationClass.getSyncInstance().addToRequestQueue(postRequest);
    }


    private void handleServerResponse(String token, String s) {
        Log.e("API: ", "app_user: " + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            int status = JsonUtils.getStatusCode(JsonUtils.parseResponse(jsonObject).getStatus());
            // Any other status leaves the service running, so later runs post the token again.
            if (status == 1) {
                try {
                    AppSettings.setFcmToken(token);
                    Log.e("FCMService: ", "FCM  SUCCESS " + token);
                    AppSettings.setTokenSent(true);
                    Log.e("FCMService: ", "FCM API Send successfully to server ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                    // Stopping leads to onDestroy, which removes the pending runnable.
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FCMService: ", "FCM API Exception :  " + e.getMessage());
                    // An exception skips the remaining steps, stopSelf included, and marks the
                    // token as unsent.
                    AppSettings.setTokenSent(false);

                }
            }
        } catch (Throwable t) {
            // A reply that cannot be parsed is caught and logged, so it neither crashes the app
            // nor stops polling.
            Log.e("FCMService: ", new StringBuilder().append("Error: ").append(t.getMessage()).toString());
        }
    }

}
