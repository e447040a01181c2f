package com.veldetra.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.veldetra.stubs.PanelStub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

/** Test and start helpers: the device state, the launch, and the page's part of a load. */
final class Shell {
    static final String PANEL = "https://panel.menuhub.example/";

    /** Android keeps the network state; Robolectric's default device has no internet capability. */
    static void online(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void sessionCookie() {
        CookieManager.getInstance().setCookie(PANEL, "qrmenu_panel=s1");
    }

    /** Starts the app as the launcher does, and lets the main looper run. */
    static ActivityController<MainActivity> launch(Intent extras) {
        // The panel host is reached only through the stand-in server on this machine.
        if (System.getProperty(PanelStub.PORT_PROPERTY) == null) {
            try {
                new PanelStub().redirectPanelHost();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(1000);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.binding.webView);
    }

    /** The WebView loads url and reports it as started and finished. */
    static void pageLoaded(MainActivity activity, String url) {
        WebView webView = activity.binding.webView;
        webView.loadUrl(url);
        web(activity).getWebViewClient().onPageStarted(webView, url, null);
        web(activity).getWebViewClient().onPageFinished(webView, url);
        idle(400);
    }

    /** The page answers the last script: evaluateJavascript hands results back JSON-encoded. */
    static void answer(MainActivity activity, String result) {
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(result));
        idle(400);
    }
}
