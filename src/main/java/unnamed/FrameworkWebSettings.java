package unnamed;

import android.webkit.WebSettings;

public final class FrameworkWebSettings {
    public static void enableSafeBrowsing(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }
}
