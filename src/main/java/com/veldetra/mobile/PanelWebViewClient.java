/*
 * Drives the panel WebView's page lifecycle and routes links the panel page cannot handle itself.
 * onPageStarted first rewrites stray app-scheme or off-panel URLs and hands disallowed hosts to
 * ExternalLinkOpener. It then spots logout, forgot and login pages and decides whether the loading
 * overlay and progress bar should appear. onPageFinished injects the zoom-lock and sidebar
 * scripts, records the last real URL in the activity's startUrl, flushes cookies, and hides the
 * overlay now or through a delayed task tied to the current overlay generation. The hosting
 * MainActivity, reached through the MainCallbacks cast, holds all shared state: startUrl, the
 * binding, overlay flags and the login and clear-data flags.
 */
package com.veldetra.mobile;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.FirebaseApp;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.ActivityPanelBinding;
import unnamed.DelayedRetryTask;
import unnamed.ExternalLinkOpener;
import unnamed.LogoutTokenTask;
import unnamed.MainCallbacks;
import unnamed.PanelCallbacks;
import unnamed.PanelUrls;
import unnamed.FcmTokenSync;
import unnamed.StreamUtils;

public final class PanelWebViewClient extends WebViewClient {

    /**
     * Every handler casts this to MainCallbacks and its activity to MainActivity, so passing any
     * other PanelCallbacks implementation fails with a ClassCastException on the first callback.
     */
    private final PanelCallbacks callbacks;
    /**
     * Extra JavaScript run after each finished load, except on login and forgot pages; a blank
     * value turns it off.
     */
    private final String extraPageFinishedJs;

    // ── JS snippets ───────────────────────────────────────────────────────────

    private static final String DISABLE_ZOOM_JS =
        "\n            (function(){\n" +
        "              var metas = document.getElementsByTagName('meta');\n" +
        "              var found = false;\n" +
        "              for (var i = 0; i < metas.length; i++) {\n" +
        "                if ((metas[i].getAttribute('name') || '').toLowerCase() === 'viewport') {\n" +
        "                  metas[i].setAttribute('content','width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no');\n" +
        "                  found = true;\n" +
        "                }\n" +
        "              }\n" +
        "              if (!found && document.head) {\n" +
        "                var m = document.createElement('meta');\n" +
        "                m.name = 'viewport';\n" +
        "                m.content = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no';\n" +
        "                document.head.appendChild(m);\n" +
        "              }\n" +
        "              if (document.getElementById('veldetra360-no-zoom')) return;\n" +
        "              var s = document.createElement('style');\n" +
        "              s.id = 'veldetra360-no-zoom';\n" +
        "              s.textContent = 'html,body{-ms-touch-action:pan-x pan-y;touch-action:pan-x pan-y;}';\n" +
        "              (document.head || document.documentElement).appendChild(s);\n" +
        "            })();\n        ";

    /**
     * Adds its style element only when the sidebar wordmark exists and no element with that id is
     * present yet, so repeated page-finished events inject it at most once per document.
     */
    private static final String SIDEBAR_BRAND_JS =
        "\n            (function(){\n" +
        "              var wordmark = document.querySelector('#sidebar .panel-sidebar-brand-wordmark');\n" +
        "              if (!wordmark) return;\n" +
        "              if (document.getElementById('veldetra360-sidebar-brand')) return;\n" +
        "              var s = document.createElement('style');\n" +
        "              s.id = 'veldetra360-sidebar-brand';\n" +
        "              s.textContent = [\n" +
        "                '#sidebar .panel-sidebar-brand-wordmark .panel-brand-soft::after{content:\" 360\";}',\n" +
        "                '#sidebar .panel-sidebar-brand-wordmark{font-size:1.5rem !important;}'\n" +
        "              ].join('');\n" +
        "              (document.head || document.documentElement).appendChild(s);\n" +
        "            })();\n        ";

    // ── Constructor ───────────────────────────────────────────────────────────

    // Default-arguments constructor: bit 2 of the mask selects an empty extra script.
    public PanelWebViewClient(
            PanelCallbacks callbacks,
            String extraPageFinishedJs,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Any mask with the value-2 bit set, for example 2 or 3, swaps the caller's script for an
        // empty string, which onPageFinished treats as blank and never runs.
        this(callbacks, (defaultsMask & 2) != 0 ? "" : extraPageFinishedJs);
    }

    public PanelWebViewClient(
            PanelCallbacks callbacks,
            String extraPageFinishedJs) {
        this.callbacks = callbacks;
        this.extraPageFinishedJs = extraPageFinishedJs;
    }

    // ── onPageFinished ────────────────────────────────────────────────────────

    @Override
    public void onPageFinished(WebView view, String url) {
        // Keep WebView zoom locked.
        view.evaluateJavascript(DISABLE_ZOOM_JS, null);

        // Rebrand the panel sidebar wordmark.
        view.evaluateJavascript(SIDEBAR_BRAND_JS, null);

        // Login and forgot pages are skipped so the extra script never runs on the authentication
        // screens.
        if (!StringsKt.isBlank(extraPageFinishedJs)
                && !StreamUtils.isLoginPage(url)
                && !StreamUtils.isForgotPage(url)) {
            view.evaluateJavascript(extraPageFinishedJs, null);
        }

        // Throws ClassCastException unless the callbacks object is a MainCallbacks whose activity
        // is a MainActivity.
        MainActivity activity = (MainActivity) ((MainCallbacks) callbacks).activity;

        // Remember the last real panel navigation; about:blank and about:* are
        // WebView transition states, not panel destinations.
        if (url != null && !StringsKt.isBlank(url)) {
            String lower = url.toLowerCase(Locale.ROOT);
            if (!lower.equals("about:blank") && !lower.startsWith("about:")) {
                // onPageStarted compares each later navigation against this value by host and
                // path, and skips the overlay when they match.
                activity.startUrl = url;
            }
        }

        // The splash hide, progress-bar hide, cookie flush and pending-URL load all run before the
        // overlay decision, so they happen on every finished page, including login and forgot.
        activity.scheduleSplashHide(true);
        ActivityPanelBinding binding = activity.binding;
        if (binding == null) {
            // binding must be assigned before any page can finish; otherwise this throws and
            // nothing after it runs.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.progressBar.setVisibility(View.GONE);
        // Writes the session cookies to persistent storage now, so a login survives the process
        // being killed before WebView's own periodic flush.
        CookieManager.getInstance().flush();
        activity.onPageLoaded(url);
        activity.loadPendingUrl();

        // Overlay decision: on login/forgot pages or with an active overlay, hide
        // it unconditionally. Otherwise hide it right away on waiter pages and
        // re-check after a delay everywhere else.
        if (!StreamUtils.isLoginPage(url) && !StreamUtils.isForgotPage(url)
                && !activity.isOverlayActive()) {
            // Example: a path of /panel/waiter_calls gives true, while /x/menu_waiter/waiter_calls
            // gives false unless PanelUrls.isMenuWaiterPath already matched it; a URL that fails
            // to parse also gives false.
            boolean hideNow = false;
            if (url != null && !StringsKt.isBlank(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    if (PanelUrls.isMenuWaiterPath(uri)) {
                        hideNow = true;
                    } else {
                        String path = uri.getPath();
                        String lowerPath = (path == null ? "" : path).toLowerCase(Locale.ROOT);
                        hideNow = lowerPath.contains("waiter_calls")
                                && !lowerPath.contains("menu_waiter");
                    }
                } catch (Exception ignored) {
                    hideNow = false;
                }
            }
            if (hideNow) {
                activity.hideLoadingOverlay(false);
            } else {
                // This is the loadingOverlayCount value at posting time. The task runs 5000 ms later
                // with the generation of this page load, not a later one.
                final int generation = activity.loadingOverlayCount;
                // The task gets the generation captured when it was posted, so it can tell whether
                // another load has started the overlay again within the 5000 ms.
                activity.getOverlayHandler().postDelayed(new DelayedRetryTask(activity, generation, 0), 5000L);
            }
            return;
        }
        // Reached on login or forgot pages, or when an overlay is already active.
        activity.hideLoadingOverlay(true);
    }

    // ── onPageStarted ─────────────────────────────────────────────────────────

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Normalise any accidental app-scheme/host leaks before deciding whether
        // to show the loading overlay.
        if (url != null && !StringsKt.isBlank(url)) {
            Uri u = null;
            try { u = Uri.parse(url); } catch (Exception ignored) {}
            if (u != null) {
                // When the URL maps to a different panel URI, the load restarts on the panel
                // dashboard, or on the mapped URI when no dashboard mapping exists, and this start
                // skips all overlay and progress handling. The restarted load calls back here with
                // a URL that matches its own mapping and passes through.
                Uri panelUri = PanelUrls.toPanelUri(u);
                if (panelUri != null && !panelUri.toString().equals(url)) {
                    Uri target = PanelUrls.toPanelDashboard(panelUri);
                    view.loadUrl((target != null ? target : panelUri).toString());
                    return;
                }
                // Unlike the branch above, this one stops the current load before redirecting.
                Uri dashboardUri = PanelUrls.toPanelDashboard(u);
                if (dashboardUri != null && !dashboardUri.toString().equals(url)) {
                    view.stopLoading();
                    view.loadUrl(dashboardUri.toString());
                    return;
                }
                String scheme = u.getScheme();
                String s = scheme != null ? scheme.toLowerCase(Locale.ROOT) : "";
                // Only web schemes are checked against the allow list; other schemes fall through
                // to the overlay logic below.
                if (s.equals("https") || s.equals("http")) {
                    Uri normalised = PanelUrls.normalizeScheme(u);
                    if (!PanelUrls.isAllowedNavigation(normalised)) {
                        view.stopLoading();
                        // The original URI is opened, not the normalised one.
                        ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, u);
                        return;
                    }
                }
            }
        }

        MainActivity activity = (MainActivity) ((MainCallbacks) callbacks).activity;

        boolean isLogoutPage = false;
        if (url != null && !StringsKt.isBlank(url)) {
            try {
                // Only the path is checked, so a query such as ?next=logout does not count; for
                // example, /panel/logout.php sets the flag.
                String path = Uri.parse(url).getPath();
                if (path == null) path = "";
                String lower = path.toLowerCase(Locale.ROOT);
                isLogoutPage = lower.contains("logout");
            } catch (Exception ignored) {}
        }

        if (isLogoutPage) {
            // Hand the panel cookies to the background token task, only when Firebase is up.
            if (FcmTokenSync.appContext != null) {
                boolean firebaseReady = true;
                try {
                    FirebaseApp.getInstance();
                } catch (Throwable e) {
                    firebaseReady = false;
                }
                if (firebaseReady) {
                    String cookie;
                    try {
                        cookie = CookieManager.getInstance().getCookie("https://panel.menuhub.example/");
                        if (cookie == null) {
                            cookie = "";
                        }
                    } catch (Exception e) {
                        cookie = "";
                    }
                    // Runs on the shared FcmTokenSync executor, off the UI thread.
                    FcmTokenSync.executor.execute(new LogoutTokenTask(6, cookie));
                }
            }
            // Set for every logout path, whether or not the token task was queued.
            activity.clearDataRequested = true;
        }

        // Forgot is checked before login, so a URL that matches both is treated as a forgot page.
        if (StreamUtils.isForgotPage(url)) {
            activity.hideLoadingOverlay(true);
            activity.showForgotPanel();
        } else if (StreamUtils.isLoginPage(url)) {
            activity.hideLoadingOverlay(true);
            activity.showLoginPanel();
            if (activity.loginPending) {
                // A pending login request takes priority over the missing-cookie check.
                activity.handleLoginRequest();
            } else {
                String cookies = "";
                try {
                    String cookie = CookieManager.getInstance().getCookie("https://panel.menuhub.example/");
                    if (cookie != null) {
                        cookies = cookie;
                    }
                } catch (Exception ignored) {}
                // With no panel session cookie, the activity is told the cookie is missing; a
                // cookie read that throws counts as empty and so also triggers this.
                if (!cookies.contains("qrmenu_panel")) {
                    activity.handleMissingPanelCookie();
                }
            }
        } else if (url != null && !StringsKt.isBlank(url)) {
            String lower = url.toLowerCase(Locale.ROOT);
            // Any about: URL, including about:blank, never shows the overlay, and neither does a
            // start while the overlay is already visible.
            if (!lower.equals("about:blank")
                    && !lower.startsWith("about:")
                    && !activity.loadingOverlayVisible) {
                String start = activity.startUrl;
                boolean sameDestinationAsStartup = false;
                if (start != null && !StringsKt.isBlank(start) && !StringsKt.isBlank(url)) {
                    try {
                        Uri su = Uri.parse(start);
                        Uri nu = Uri.parse(url);
                        String sh = su.getHost();
                        sh = (sh == null ? "" : sh).toLowerCase(Locale.ROOT);
                        String nh = nu.getHost();
                        nh = (nh != null ? nh : "").toLowerCase(Locale.ROOT);
                        // Both hosts must be non-empty and equal, case-insensitively, before paths
                        // are compared; query and fragment are ignored, so /orders?page=2 on the
                        // startup host matches a startup URL of /orders.
                        if (sh.length() != 0 && nh.length() != 0 && sh.equals(nh)) {
                            String sp = MainActivity.normalizePath(su.getPath());
                            String np = MainActivity.normalizePath(nu.getPath());
                            sameDestinationAsStartup = sp.equals(np);
                        }
                    } catch (Exception ignored) {
                        sameDestinationAsStartup = false;
                    }
                }
                if (!sameDestinationAsStartup) {
                    activity.showLoadingOverlay();
                }
            }
        }

        // The progress bar shows only when no error page, active overlay or visible loading
        // overlay would cover it.
        if (!activity.errorShown && !activity.isOverlayActive()
                && !activity.loadingOverlayVisible) {
            ActivityPanelBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    // ── onReceivedError ───────────────────────────────────────────────────────

    @Override
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        // Failed sub-resources such as images or scripts are ignored; only a main-document failure
        // reports the load as failed.
        if (!request.isForMainFrame()) return;
        ((MainCallbacks) callbacks).onLoadFailed();
    }

    // ── onReceivedSslError ────────────────────────────────────────────────────

    @Override
    public void onReceivedSslError(
            WebView view,
            SslErrorHandler handler,
            SslError error) {
        // Cancelling aborts the request, so a page with a certificate error is never shown.
        handler.cancel();
        ((MainCallbacks) callbacks).onLoadFailed();
    }

    // ── onRenderProcessGone ───────────────────────────────────────────────────

    @Override
    public boolean onRenderProcessGone(
            WebView view,
            RenderProcessGoneDetail detail) {
        MainActivity activity = (MainActivity) ((MainCallbacks) callbacks).activity;
        activity.scheduleSplashHide(true);
        activity.hideLoadingOverlay(true);
        activity.recreate();
        // Returning true tells WebView the app handled the renderer loss, so the app process is
        // not killed; recreate() rebuilds the activity and its WebView.
        return true;
    }

    // ── shouldOverrideUrlLoading (API 24+) ────────────────────────────────────

    @Override
    public boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        String s = scheme != null ? scheme.toLowerCase(Locale.ROOT) : "";

        // Empty/about:blank is a WebView transient state — let the loader decide.
        if (s.length() == 0 || s.equals("about")) {
            // Returning false lets the WebView carry on with its own load.
            return false;
        }

        // blob/data content is blocked as a main-frame navigation and loads
        // normally everywhere else.
        if (s.equals("blob") || s.equals("data")) {
            // true blocks a top-level blob or data navigation; false lets sub-frames load it.
            return request.isForMainFrame();
        }

        // Legacy http is normalised to https.
        if (s.equals("http")) {
            Uri httpsUri = uri.buildUpon().scheme("https").build();
            Uri panelUri = PanelUrls.toPanelUri(httpsUri);
            if (panelUri != null) httpsUri = panelUri;
            if (PanelUrls.isAllowedNavigation(httpsUri)) {
                Uri target = PanelUrls.toPanelDashboard(httpsUri);
                // Always returns true here, because the rewritten URL is loaded explicitly and
                // never left for the WebView to load.
                view.loadUrl((target != null ? target : httpsUri).toString());
                return true;
            }
            ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, httpsUri);
            return true;
        }

        // App-scheme leak or absolute external hosts normalised into panel host.
        if (s.equals("https")) {
            Uri panelUri = PanelUrls.toPanelUri(uri);
            if (panelUri != null) {
                Uri target = PanelUrls.toPanelDashboard(panelUri);
                view.loadUrl((target != null ? target : panelUri).toString());
                return true;
            }
            // An allowed URL with no dashboard mapping returns false, so the WebView loads it
            // unchanged.
            if (PanelUrls.isAllowedNavigation(uri)) {
                Uri target = PanelUrls.toPanelDashboard(uri);
                if (target != null) {
                    view.loadUrl(target.toString());
                    return true;
                }
                return false;
            }
            // Each of the remaining https cases is handed to ExternalLinkOpener and consumed.
            if (ExternalLinkOpener.isExternalScheme(uri)) {
                ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, uri);
                return true;
            }
            if (!PanelUrls.isVeldetraHost(uri.getHost())) {
                ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, uri);
                return true;
            }
            ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, uri);
            return true;
        }

        // Anything else: external app schemes (tel/mailto/whatsapp/market).
        if (ExternalLinkOpener.isExternalScheme(uri)) {
            // Schemes that ExternalLinkOpener does not recognise are dropped silently.
            ExternalLinkOpener.open((MainActivity) ((MainCallbacks) callbacks).activity, uri);
        }
        // Always return true so the WebView never tries to render unknown schemes.
        return true;
    }
}
