package unnamed;

import androidx.webkit.internal.WebViewGlueCommunicator;

/** The WebView package's converter from framework WebView objects to its support-library interfaces. */
public final class WebkitGlue {
    public static final WebkitGlue converterAdapter = new WebkitGlue();

    public final Object delegate = WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter();
}
