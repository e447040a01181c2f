/*
 * Serves two WebChrome callbacks, chosen by the selector. Selector 0 cancels any chooser still
 * waiting, stores the new callback on the activity and launches the chooser intent.
 * ActivityCallback later delivers that result. Any other selector routes a popup link: allowed
 * panel URLs load in the main WebView, and all others open outside the app.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.veldetra.mobile.MainActivity;

import kotlin.jvm.functions.Function2;

/** 0: the page's file chooser; 1: a popup link, routed like a link in the page. */
public final class ChromeCallback implements Function2<Object, Object, Object> {
    private final int selector;
    private final MainActivity activity;

    public ChromeCallback(int selector, MainActivity activity) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object first, Object second) {
        if (selector == 0) {
            // A chooser still open is cancelled, so the page is never left waiting.
            ValueCallback<Uri[]> previous = activity.getFileChooserCallback();
            if (previous != null) previous.onReceiveValue(null);
            activity.setFileChooserCallback((ValueCallback<Uri[]>) first);
            try {
                activity.getSettingsLauncher().launch(activity.buildFileChooserIntent((WebChromeClient.FileChooserParams) second));
                // Returning true tells the WebView that the chooser is now owned by the app and
                // will answer through the stored callback.
                return true;
            } catch (ActivityNotFoundException e) {
                // With no app to handle the intent, the stored callback is dropped and false lets
                // the WebView treat the chooser as not shown.
                activity.setFileChooserCallback(null);
                return false;
            }
        }
        Uri uri = PanelUrls.normalizeScheme((Uri) second);
        if (PanelUrls.isAllowedNavigation(uri)) {
            // toPanelDashboard returns null when no mapping applies, and the normalized URI is
            // loaded instead.
            Uri target = PanelUrls.toPanelDashboard(uri);
            activity.binding.webView.loadUrl((target != null ? target : uri).toString());
        } else {
            // The external opener gets the URI as it arrived, not the normalized one.
            ExternalLinkOpener.open(activity, (Uri) second);
        }
        return null;
    }
}
