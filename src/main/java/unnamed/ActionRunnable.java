package unnamed;

import android.Manifest;
import android.content.Context;

import com.veldetra.mobile.MainActivity;

/** The activity's posted tasks: 0 first-run notification prompt, 1 splash timeout, 2 splash hide, 3 and 5 overlay hide. */
public final class ActionRunnable implements Runnable {
    private final MainActivity activity;
    private final int selector;

    public ActionRunnable(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void run() {
        switch (selector) {
            case 0:
                if (activity.hasNotificationPermission()) return;
                // The system prompt is asked for once; later runs fall back to the rationale or settings help.
                if (!activity.getSharedPreferences("veldetra_fcm", Context.MODE_PRIVATE).getBoolean("permission_prompted", false)) {
                    FcmTokenSync.markPermissionPrompted();
                    activity.getPermissionLauncher().launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    activity.requestNotificationPermission();
                }
                break;
            case 1:
                activity.scheduleSplashHide(true);
                break;
            case 2:
                activity.hideSplashScreen(true);
                break;
            default:
                activity.animateOverlayOut();
                break;
        }
    }
}
