/*
 * Turns incoming FCM messages into tray notifications that reopen MainActivity with the push data
 * attached. Title and body come from the notification payload, then the data payload, then a
 * default. The data fields are copied into intent extras under both the veldetra_* keys and plain
 * keys. The order id, or else the table id, keys both the PendingIntent and the notification id,
 * so repeated pushes for one order replace each other. New tokens are saved to FcmTokenSync and,
 * when Firebase is up, a refresh task is queued on its executor.
 */
package com.veldetra.mobile;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.FcmTokenSync;
import unnamed.TokenRefreshTask;

public final class VeldetraFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "VeldetraFcmSvc";

    // ── Intent extra keys ────────────────────────────────────────────────────

    /** Intent extra: full panel URL carried by the push. */
    public static final String EXTRA_PUSH_URL = "veldetra_push_url";
    /** Intent extra: order ID carried by the push. */
    public static final String EXTRA_PUSH_ORDER_ID = "veldetra_push_order_id";
    /** Intent extra: push type (e.g. order_ready / waiter_call / kitchen). */
    public static final String EXTRA_PUSH_TYPE = "veldetra_push_type";
    /** Intent extra: cafe ID carried by the push. */
    public static final String EXTRA_PUSH_CAFE_ID = "veldetra_push_cafe_id";
    /** Intent extra: table ID carried by the push. */
    public static final String EXTRA_PUSH_TABLE_ID = "veldetra_push_table_id";

    // ── FirebaseMessagingService ──────────────────────────────────────────────

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> data = message.getData();

        // Notification payload first, then data payload, then a fallback.
        RemoteMessage.Notification notification = message.getNotification();
        String title;
        // Each field falls back separately: a notification with a title but no body still takes
        // its body from the data map, or an empty string.
        if (notification == null || (title = notification.getTitle()) == null) {
            title = data.get("title");
            if (title == null) {
                title = getString(R.string.notif_default_title);
            }
        }
        String body;
        if (notification == null || (body = notification.getBody()) == null) {
            body = data.get("body");
            if (body == null) {
                body = "";
            }
        }

        // Only the data keys are logged, not their values.
        Log.i(TAG, "onMessageReceived from=" + message.getFrom()
            + " notif=" + (message.getNotification() != null)
            + " dataKeys=" + String.join(", ", data.keySet())
            + " fg=" + isAppInForeground());

        showNotification(title, body, data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken len=" + token.length());
        // The token is saved even when Firebase is not ready; only the refresh task depends on it.
        FcmTokenSync.saveToken(token);
        if (FcmTokenSync.appContext != null) {
            try {
                FirebaseApp.getInstance();
            } catch (Throwable e) {
                return;
            }
            // Runs on the shared FcmTokenSync executor, off the service's calling thread.
            FcmTokenSync.executor.execute(new TokenRefreshTask(2));
        }
    }

    private boolean isAppInForeground() {
        // Used only for logging; the notification is shown whether or not the app is in the
        // foreground.
        return MainActivity.appResumed;
    }

    private void showNotification(String title, String body, Map<String, String> data) {
        String type = data.get("type");
        if (type == null) {
            type = "";
        }

        // Intent carrying all data so the Activity can forward to JS and navigate
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Forward raw values under veldetra_* keys
        String pushUrl = data.get("url");
        intent.putExtra(EXTRA_PUSH_URL, pushUrl == null ? "" : pushUrl);
        String pushOrderId = data.get("order_id");
        intent.putExtra(EXTRA_PUSH_ORDER_ID, pushOrderId == null ? "" : pushOrderId);
        intent.putExtra(EXTRA_PUSH_TYPE, type);
        String cafeId = data.get("cafe_id");
        intent.putExtra(EXTRA_PUSH_CAFE_ID, cafeId == null ? "" : cafeId);
        String tableId = data.get("table_id");
        intent.putExtra(EXTRA_PUSH_TABLE_ID, tableId == null ? "" : tableId);

        // Also mirror under plain keys
        String plainUrl = data.get("url");
        intent.putExtra("url", plainUrl == null ? "" : plainUrl);
        String plainOrderId = data.get("order_id");
        intent.putExtra("order_id", plainOrderId != null ? plainOrderId : "");
        intent.putExtra("type", type);

        // Example: two pushes with order_id 17 share one request code, so with FLAG_UPDATE_CURRENT
        // the second push updates the extras of the first PendingIntent instead of creating a new
        // one.
        String requestKey = data.get("order_id");
        if (requestKey == null) {
            requestKey = data.get("table_id");
            if (requestKey == null) {
                requestKey = title + body;
            }
        }

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and stops other
        // apps from changing the intent.
        PendingIntent pending = PendingIntent.getActivity(
            this,
            requestKey.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Category per alert type; the sound is always the default notification sound
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelCategory;
        // Only the category varies by type; any unknown or missing type is treated as a message.
        switch (type) {
            case "order_ready":
                channelCategory = Notification.CATEGORY_STATUS;
                break;
            case "waiter_call":
                channelCategory = Notification.CATEGORY_CALL;
                break;
            case "kitchen":
                channelCategory = Notification.CATEGORY_STATUS;
                break;
            default:
                channelCategory = Notification.CATEGORY_MESSAGE;
                break;
        }

        // Build the notification
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, VeldetraApp.CHANNEL_ORDERS_ID);
        b.setSmallIcon(R.drawable.ic_stat_notify);
        b.setColor(getColor(R.color.veldetra_orange));
        b.setContentTitle(title);
        b.setContentText(body);
        b.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        b.setCategory(channelCategory);
        b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        b.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // Also sets the sonification/notification audio attributes on the default stream.
        b.setSound(soundUri);
        b.setVibrate(new long[]{0L, 280L, 160L, 280L});
        b.setAutoCancel(true);
        b.setOnlyAlertOnce(false);
        b.setContentIntent(pending);
        Notification built = b.build();

        try {
            NotificationManagerCompat notifier = NotificationManagerCompat.from(this);
            // Unlike the request code, the fallback here is the current time, so a push with
            // neither id always adds a new tray entry, while an order or table id replaces the
            // earlier one.
            String notificationKey = data.get("order_id");
            if (notificationKey == null) {
                notificationKey = data.get("table_id");
                if (notificationKey == null) {
                    notificationKey = String.valueOf(System.currentTimeMillis());
                }
            }
            notifier.notify(notificationKey.hashCode(), built);
            Log.i(TAG, "tray shown title=" + title + " type=" + type);
        } catch (SecurityException e) {
            Log.w(TAG, "notify denied (POST_NOTIFICATIONS?): " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "notify failed: " + e.getMessage(), e);
        }
    }
}
