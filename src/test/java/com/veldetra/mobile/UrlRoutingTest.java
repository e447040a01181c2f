/*
 * Checks how MainActivity's WebViewClient routes main-frame link requests and how the bridge's
 * trust follows the loaded page. Each test starts with a panel session and with started activities
 * cleared. That way every routed link can be judged by the shouldOverrideUrlLoading result, the
 * last URL the WebView loaded, and the next activity started.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRoutingTest {
    MainActivity a;

    @Before
    public void start() {
        Shell.online(true);
        Shell.sessionCookie();
        a = Shell.launch(null).get();
        shadowOf(a).clearNextStartedActivities();
    }

    /**
     * Builds a main-frame GET with a gesture for url. A false result means the WebView keeps the
     * load; true means the app handled it, by loading another URL, opening it outside, or dropping
     * it.
     */
    boolean go(String url) {
        WebResourceRequest r = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return Shell.web(a).getWebViewClient().shouldOverrideUrlLoading(a.binding.webView, r);
    }

    // Link routing: panel stays, site /panel maps over https, restricted paths go to the dashboard, tel: and foreign hosts open outside, data: is dropped.
    @Test
    public void routesLinks() {
        assertFalse(go("https://panel.menuhub.example/orders"));
        // An http site link under /panel is consumed and reloaded as https on the panel host with
        // the /panel prefix removed.
        assertTrue(go("http://menuhub.example/panel/orders"));
        assertEquals("https://panel.menuhub.example/orders", Shell.web(a).getLastLoadedUrl());
        // A restricted panel page is consumed and replaced with dashboard.php.
        assertTrue(go("https://panel.menuhub.example/ticket_detail.php?id=7"));
        assertEquals("https://panel.menuhub.example/dashboard.php", Shell.web(a).getLastLoadedUrl());
        // tel: links and foreign hosts each start ACTION_VIEW with the link exactly as given.
        for (String u : new String[]{"tel:+15550100", "https://example.org/x"}) {
            assertTrue(go(u));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u, i.getDataString());
        }
        // A data: URL is consumed with nothing started.
        assertTrue(go("data:text/html,hi"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // The bridge's trust follows the page: a panel page is trusted, a foreign one is not.
    @Test
    public void trustFollowsPage() {
        // Trust is set from the page-load callbacks: a panel URL makes the start URL trusted, and
        // a later foreign page removes that trust.
        Shell.pageLoaded(a, "https://panel.menuhub.example/orders");
        assertTrue(a.isStartUrlTrusted());
        Shell.pageLoaded(a, "https://example.org/");
        assertFalse(a.isStartUrlTrusted());
    }
}
