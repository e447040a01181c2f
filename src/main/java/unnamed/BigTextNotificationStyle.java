package unnamed;

/** The expanded text of a push; PushNotificationBuilder turns it into a NotificationCompat.BigTextStyle. */
public final class BigTextNotificationStyle {
    public CharSequence bigText;
}
