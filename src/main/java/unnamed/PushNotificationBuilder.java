package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder with the fields the messaging service sets. The builder's own
 * template is not reachable from here, so {@code notification} is a template of ours whose icon,
 * defaults, sound, vibrate and flags build() hands to the builder.
 */
public final class PushNotificationBuilder extends NotificationCompat.Builder {
    public final Notification notification = new Notification();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public String category;
    public int visibility;
    public PendingIntent contentIntent;

    public PushNotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return NotificationCompat.Builder.limitCharSequenceLength(text);
    }

    public NotificationCompat.Builder setStyle(BigTextNotificationStyle style) {
        return setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
    }

    public void setFlag(int mask, boolean on) {
        notification.flags = on ? notification.flags | mask : notification.flags & ~mask;
    }

    /** setSound(uri) also sets the stream type and the sonification/notification audio attributes. */
    @Override
    public Notification build() {
        setSmallIcon(notification.icon).setColor(color).setContentTitle(contentTitle).setContentText(contentText)
                .setPriority(priority).setCategory(category).setVisibility(visibility).setContentIntent(contentIntent)
                .setDefaults(notification.defaults).setSound(notification.sound).setVibrate(notification.vibrate)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        return super.build();
    }
}
