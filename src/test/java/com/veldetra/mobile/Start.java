/*
 * Starts the app the way its launcher does, under Robolectric, with the network, a panel session
 * cookie and notification extras taken from system properties. It then prints the URL the WebView
 * was asked to load and, for each named panel that is shown, the text inside it. Shell does the
 * device setup and the launch; nothing here asserts, it only reports.
 */
package com.veldetra.mobile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app from its launcher intent under Robolectric and prints
 * what shows. Options: -Dcookie (a panel session), -Doffline, -Dpush.url/-Dpush.order_id/-Dpush.type
 * (a notification's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Only the presence of -Doffline counts, not its value, so -Doffline=false still starts
        // offline.
        Shell.online(System.getProperty("offline") == null);
        if (System.getProperty("cookie") != null) Shell.sessionCookie();
        Intent extras = new Intent();
        // Each set property push.X becomes the extra veldetra_push_X, so -Dpush.order_id=42 adds
        // veldetra_push_order_id = "42"; with none set, an empty Intent is passed and adds no
        // extras.
        for (String key : new String[]{"url", "order_id", "type"}) {
            String value = System.getProperty("push." + key);
            if (value != null) extras.putExtra("veldetra_push_" + key, value);
        }
        MainActivity activity = Shell.launch(extras).get();
        // This runs on top of the 1000 ms that Shell.launch already idles, so timed start steps up
        // to about 1.5 s have run before the report.
        Shell.idle(500);
        String loaded = Shell.web(activity).getLastLoadedUrl();
        System.out.println("WebView asked to load: " + (loaded == null ? "(nothing)" : loaded));
        String[] names = {"splashPanel", "welcomePanel", "loginPanel", "forgotPanel", "errorContainer", "pageLoadingPanel", "webView"};
        for (String name : names) {
            // Each name must exist as an id in the app's resources; otherwise the lookup finds no
            // view and isShown cannot be called.
            View panel = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (panel.isShown()) {
                System.out.println("Visible: " + name);
                printTexts(panel);
            }
        }
    }

    /**
     * Walks the view tree depth first, printing each non-empty TextView, buttons included, and
     * skipping any subtree that is not shown.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
