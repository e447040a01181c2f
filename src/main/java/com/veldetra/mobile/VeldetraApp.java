/*
 * Sets up the process at startup. It registers the high-importance notification channel that
 * pushes post to, then stores the application context in FcmTokenSync, which other classes check
 * before queuing token work. Finally it logs whether Firebase initialised, with its project and
 * sender ids.
 */
package com.veldetra.mobile;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import unnamed.FcmTokenSync;

/**
 * Application entry: FCM channel + log Firebase bootstrap state.
 */
public final class VeldetraApp extends Application {

    private static final String TAG = "VeldetraFcm";
    /** Default push channel id (orders). */
    public static final String CHANNEL_ORDERS_ID = "veldetra_push_v3";

    @Override
    public void onCreate() {
        // The channel and context are set up after the base Application setup and before any
        // activity or messaging service runs.
        super.onCreate();
        createOrderNotificationChannel();
        Context applicationContext = getApplicationContext();
        // Other code gates Firebase token work on this field being non-null.
        FcmTokenSync.appContext = applicationContext;
        logFirebaseStatus();
    }

    private void createOrderNotificationChannel() {
        // Channels exist only from Android O; on older versions the notification builder's own
        // sound and vibration settings apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        AudioAttributes audio = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        NotificationChannel ch = new NotificationChannel(
            CHANNEL_ORDERS_ID,
            getString(R.string.notif_channel_orders_name),
            NotificationManager.IMPORTANCE_HIGH
        );
        ch.setDescription(getString(R.string.notif_channel_orders_desc));
        ch.enableVibration(true);
        // Timings in ms: no delay, 280 on, 160 off, 280 on; the messaging service uses the same
        // pattern.
        ch.setVibrationPattern(new long[]{0, 280, 160, 280});
        ch.enableLights(true);
        ch.setLightColor(getColor(R.color.veldetra_orange));
        ch.setSound(soundUri, audio);
        ch.setShowBadge(true);
        ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        ch.setBypassDnd(false);
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Creating a channel that already exists keeps the user's changed settings, so these
        // values apply only on first creation.
        if (nm != null) nm.createNotificationChannel(ch);
    }

    private void logFirebaseStatus() {
        if (FcmTokenSync.appContext == null) {
            Log.w(TAG, "Firebase not ready. Put a real google-services.json in app/ (package com.veldetra.mobile). FCM stays off until then.");
            return;
        }
        // getInstance throws when no default FirebaseApp was initialised, and that is treated as
        // not ready.
        try {
            FirebaseApp.getInstance();
        } catch (Throwable e) {
            Log.w(TAG, "Firebase not ready. Put a real google-services.json in app/ (package com.veldetra.mobile). FCM stays off until then.");
            return;
        }
        String project;
        try {
            // A missing or unreadable project id is logged as "?", and the sender id likewise.
            project = FirebaseApp.getInstance().getOptions().getProjectId();
            if (project == null) {
                project = "?";
            }
        } catch (Exception e) {
            project = "?";
        }
        String sender = "?";
        try {
            String gcmSenderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
            if (gcmSenderId != null) {
                sender = gcmSenderId;
            }
        } catch (Exception ignored) {}
        Log.i(TAG, "Firebase ready project=" + project + " sender=" + sender + " — token register after panel login");
    }
}
