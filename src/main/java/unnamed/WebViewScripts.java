package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

public final class WebViewScripts {
    public static void addDocumentStart(WebView webView, String script, Set<String> allowedOriginRules) {
        WebViewCompat.addDocumentStartJavaScript(webView, script, allowedOriginRules);
    }
}
