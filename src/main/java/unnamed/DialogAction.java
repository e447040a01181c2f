/*
 * Plays one of two roles, depending on which constructor built it. The dialog constructor feeds
 * run, which forwards back presses to ComponentDialog. The activity constructor feeds onClick,
 * which opens the app's notification settings. The selector arguments are not stored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.veldetra.mobile.MainActivity;

/**
 * 4 (run): ComponentDialog's back fallback, Dialog's own back handling.
 * 2 (onClick): opens this app's notification settings.
 */
public final class DialogAction implements DialogInterface.OnClickListener, Runnable {
    private final Object target;

    public DialogAction(int selector, ComponentDialog dialog) {
        this.target = dialog;
    }

    public DialogAction(MainActivity activity, int selector) {
        this.target = activity;
    }

    @Override
    public void run() {
        // This cast only holds for an instance made with the dialog constructor.
        ComponentDialog.callSuperOnBackPressed((ComponentDialog) target);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This cast only holds for an instance made with the activity constructor.
        MainActivity activity = (MainActivity) target;
        String name = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, name));
        } catch (Exception e) {
            try {
                // If the notification settings screen can't be started, the general app details
                // page for this package is opened instead.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + name)));
            } catch (Exception ignored) {
                // No settings screen to open.
            }
        }
    }
}
