/*
 * Answers three kinds of callbacks for MainActivity, and the selector given at construction picks
 * the behavior where it matters. Inset changes are passed to MainActivity.applySystemInsets. An
 * activity result with selector 1 is the notification permission answer. Any other selector's
 * result is treated as the file chooser result and is handed to the WebView callback that
 * ChromeCallback stored on the activity. The splash screen stays up while the activity reports a
 * pending splash.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.veldetra.mobile.MainActivity;

/**
 * 0 progress bar insets, 1 notification permission result, 2 file chooser result,
 * 3 splash keep-on-screen condition.
 */
public final class ActivityCallback implements OnApplyWindowInsetsListener, ActivityResultCallback<Object>, SplashScreen.KeepOnScreenCondition {
    private final MainActivity activity;
    private final int selector;

    public ActivityCallback(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The false flag is passed through to the activity's shared inset helper, and the insets
        // are returned unchanged.
        MainActivity.applySystemInsets(view, insets, false);
        return insets;
    }

    @Override
    public void onActivityResult(Object result) {
        if (selector == 1) {
            // The permission contract delivers a Boolean. Anything other than TRUE, including
            // null, takes the denied branch.
            if (Boolean.TRUE.equals(result)) {
                // The token refresh runs 400 ms later on the main handler. The battery exemption
                // request starts right away.
                FcmTokenSync.mainHandler.postDelayed(new TokenRefreshTask(1), 400L);
                activity.requestBatteryExemption();
            } else {
                activity.requestNotificationPermission();
            }
            return;
        }
        // No stored callback means no chooser is waiting, so a stray result is dropped.
        ValueCallback<Uri[]> callback = activity.getFileChooserCallback();
        if (callback == null) return;
        // The field is cleared before the value is delivered, so ChromeCallback's cancel-on-reopen
        // never reaches a callback that has already been answered.
        activity.setFileChooserCallback(null);
        ActivityResult activityResult = (ActivityResult) result;
        Intent data = activityResult.getData();
        // If the user cancelled or no data came back, uris stays null and the page is told the
        // chooser returned nothing.
        Uri[] uris = null;
        if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // A multi-select result comes as ClipData with one Uri per item. A single pick comes
            // only in getData.
            if (clip != null) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) uris[i] = clip.getItemAt(i).getUri();
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(uris);
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return activity.getSplashPending();
    }
}
