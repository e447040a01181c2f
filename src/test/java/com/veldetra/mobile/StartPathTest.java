/*
 * Checks which of MainActivity's panels shows at start (welcome, splash, connection error, loading
 * overlay or the WebView) depending on the session cookie and the network, and how later events
 * change that. Each test sets the device state through Shell before Shell.launch. It then calls
 * the WebViewClient callbacks, network callbacks and the JavaScript bridge itself. Between steps
 * it advances the main looper with Shell.idle so that posted and delayed work runs. Visibility is
 * checked on the views as well as on the activity's own flags.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * The loading overlay is reached through the pageLoading binding's target, so its real view
     * visibility can be compared with the loadingOverlayVisible flag.
     */
    private static View overlay(MainActivity a) {
        return (View) a.binding.pageLoading.target;
    }

    @Test
    public void freshStartWithoutSessionShowsWelcome() {
        Shell.online(true);
        MainActivity a = Shell.launch(null).get();
        assertTrue(a.getWelcomeVisible());
        assertEquals(View.VISIBLE, a.welcomeBinding().root.getVisibility());
        assertEquals(View.GONE, ((View) a.splashBinding().panel).getVisibility());
        assertEquals(a.getString(R.string.welcome_hero_card_title), a.welcomeBinding().heroTitle.getText().toString());
        // With no session cookie nothing is loaded into the WebView.
        assertNull(Shell.web(a).getLastLoadedUrl());
        // The launch already idled 1 s, so at 4.4 s after setup the hero card must have moved to
        // its second title.
        Shell.idle(3400);
        assertEquals(a.getString(R.string.welcome_hero_card_title_2), a.welcomeBinding().heroTitle.getText().toString());
    }

    @Test
    public void sessionLoadsPanelAndFirstPageEndsSplash() {
        Shell.online(true);
        Shell.sessionCookie();
        MainActivity a = Shell.launch(null).get();
        // With a cookie the panel root is requested at launch, but the splash stays up until a
        // page has finished.
        assertEquals(Shell.PANEL, Shell.web(a).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ((View) a.splashBinding().panel).getVisibility());
        Shell.pageLoaded(a, Shell.PANEL + "dashboard.php");
        assertEquals(View.GONE, ((View) a.splashBinding().panel).getVisibility());
        assertEquals(View.VISIBLE, a.binding.webView.getVisibility());
        assertFalse(a.getWelcomeVisible());
    }

    @Test
    public void offlineWithSessionShowsConnectionErrorUntilTheNetworkReturns() {
        Shell.online(false);
        Shell.sessionCookie();
        MainActivity a = Shell.launch(null).get();
        assertEquals(View.VISIBLE, a.binding.errorContainer.getVisibility());
        assertNull(Shell.web(a).getLastLoadedUrl());
        // Retrying while still offline keeps the error panel; the reload has to come from the
        // network callback below.
        a.binding.retryButton.performClick();
        assertEquals(View.VISIBLE, a.binding.errorContainer.getVisibility());
        Shell.online(true);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // The test hands onAvailable to every callback the activity registered, in place of the
        // system's notice that the network is back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        Shell.idle(100);
        assertEquals(View.GONE, a.binding.errorContainer.getVisibility());
        assertEquals(Shell.PANEL, Shell.web(a).getLastLoadedUrl());
    }

    @Test
    public void mainFrameErrorShowsErrorPanelAndRetryReloads() {
        Shell.online(true);
        Shell.sessionCookie();
        MainActivity a = Shell.launch(null).get();
        Shell.pageLoaded(a, Shell.PANEL + "orders");
        // An error on a subframe request leaves the page as is; only a main-frame error shows the
        // error panel. The error argument is null, so neither path may read it.
        Shell.web(a).getWebViewClient().onReceivedError(a.binding.webView, request(false), null);
        assertEquals(View.GONE, a.binding.errorContainer.getVisibility());
        Shell.web(a).getWebViewClient().onReceivedError(a.binding.webView, request(true), null);
        assertEquals(View.VISIBLE, a.binding.errorContainer.getVisibility());
        assertTrue(a.errorShown);
        // The count is taken before the click, so the check shows that retry after a page error
        // issues exactly one WebView reload.
        int reloads = Shell.web(a).getReloadInvocations();
        a.binding.retryButton.performClick();
        assertEquals(reloads + 1, Shell.web(a).getReloadInvocations());
        assertEquals(View.GONE, a.binding.errorContainer.getVisibility());
    }

    @Test
    public void panelNavigationShowsLoadingOverlayUntilShellReadyOrRecheck() {
        Shell.online(true);
        Shell.sessionCookie();
        MainActivity a = Shell.launch(null).get();
        Shell.pageLoaded(a, Shell.PANEL + "dashboard.php");
        Shell.web(a).getWebViewClient().onPageStarted(a.binding.webView, Shell.PANEL + "orders", null);
        assertTrue(a.loadingOverlayVisible);
        assertEquals(View.VISIBLE, overlay(a).getVisibility());
        Shell.web(a).getWebViewClient().onPageFinished(a.binding.webView, Shell.PANEL + "orders");
        Shell.idle(1000);
        assertTrue("the overlay waits for shellReady", a.loadingOverlayVisible);
        ((PanelJsBridge) Shell.web(a).getJavascriptInterface("VELDETRA360")).shellReady();
        Shell.idle(1000);
        assertFalse(a.loadingOverlayVisible);
        assertEquals(View.GONE, overlay(a).getVisibility());

        Shell.web(a).getWebViewClient().onPageStarted(a.binding.webView, Shell.PANEL + "tables", null);
        Shell.web(a).getWebViewClient().onPageFinished(a.binding.webView, Shell.PANEL + "tables");
        Shell.idle(4000);
        assertTrue(a.loadingOverlayVisible);
        Shell.idle(2000);
        assertFalse("the 5 s re-check hides it", a.loadingOverlayVisible);
    }

    @Test
    public void restoreWithSessionKeepsPanel() {
        Shell.online(true);
        Shell.sessionCookie();
        ActivityController<MainActivity> controller = Shell.launch(null);
        Shell.pageLoaded(controller.get(), Shell.PANEL + "orders");
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        MainActivity a = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Shell.idle(500);
        assertFalse(a.getWelcomeVisible());
        assertEquals(View.GONE, ((View) a.splashBinding().panel).getVisibility());
        assertEquals(View.VISIBLE, a.binding.webView.getVisibility());
    }

    /**
     * A minimal main-frame or subframe GET for the panel's orders page; only isForMainFrame varies
     * between calls.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(Shell.PANEL + "orders"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
