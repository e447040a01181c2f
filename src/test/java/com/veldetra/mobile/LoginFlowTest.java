/*
 * Walks the activity's native welcome, login, two-factor and forgot-password panels under
 * Robolectric; these panels drive a WebView that shows the panel's own pages. A native click makes
 * the activity evaluate JavaScript in the page, and Shell.answer supplies the script's reply.
 * After each page load a JSON probe reply gives the page state and any error. Busy flags stay set
 * through the fill script's reply and the reload, and clear only when the next probe or a load
 * error arrives.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    static final String LOGIN = Shell.PANEL + "login", FORGOT = Shell.PANEL + "forgot_password.php";
    MainActivity a;

    /**
     * Sets connectivity first, then launches the activity and stores it in a, which the other
     * helpers read.
     */
    private MainActivity start(boolean online) {
        Shell.online(online);
        return a = Shell.launch(null).get();
    }

    /**
     * Opens the login panel from the welcome cta and checks that it replaced welcome and loaded
     * LOGIN. It then finishes the load and answers with the given probe JSON.
     */
    private void login(String probe) {
        start(true);
        a.welcomeBinding().cta.performClick();
        assertEquals(View.VISIBLE, a.loginBinding().root.getVisibility());
        assertEquals(View.GONE, a.welcomeBinding().root.getVisibility());
        assertEquals(LOGIN, Shell.web(a).getLastLoadedUrl());
        Shell.pageLoaded(a, LOGIN);
        Shell.answer(a, probe);
    }

    private String text(int id) {
        return a.getString(id);
    }

    // Login form: empty fields, fill script with the typed credentials, busy until the probe, its error, a failed load, offline.
    @Test
    public void loginForm() {
        login("{\"login\":true,\"twoFa\":false,\"error\":\"\"}");
        // A probe with an empty error leaves the form idle.
        assertFalse(a.loginBusy);
        a.loginBinding().loginButton.performClick();
        // Submitting with both fields empty shows the empty-fields error.
        assertEquals(text(R.string.login_empty_fields), a.loginBinding().error.getText().toString());
        a.loginBinding().email.setText(" chef@menuhub.example ");
        // The email is padded with spaces and the password holds a quote and a backslash, to check
        // trimming and escaping.
        a.loginBinding().password.setText("p\"w\\1");
        a.loginBinding().loginButton.performClick();
        String js = Shell.web(a).getLastEvaluatedJavascript();
        // Both values must appear as JSONObject.quote literals, so the trimmed email and the
        // escaped password reach the script intact.
        assertTrue(js.contains(JSONObject.quote("chef@menuhub.example")) && js.contains(JSONObject.quote("p\"w\\1")));
        assertTrue(a.loginBusy);
        // The fill script's ok reply and the reload keep the form busy; only the next probe, which
        // here carries an error, ends busy and shows that error.
        Shell.answer(a, "ok");
        Shell.pageLoaded(a, LOGIN);
        assertTrue(a.loginBusy);
        Shell.answer(a, "{\"login\":true,\"twoFa\":false,\"error\":\"Hatalı şifre\"}");
        assertFalse(a.loginBusy);
        assertEquals(View.VISIBLE, a.loginBinding().error.getVisibility());
        assertEquals("Hatalı şifre", a.loginBinding().error.getText().toString());
        a.loginBinding().loginButton.performClick();
        Shell.answer(a, "ok");
        // A main-frame load error while busy clears busy and shows the connection error on the
        // login panel, which stays visible.
        Shell.web(a).getWebViewClient().onReceivedError(a.binding.webView, StartPathTest.request(true), null);
        assertFalse(a.loginBusy);
        assertEquals(text(R.string.connection_error_message), a.loginBinding().error.getText().toString());
        assertEquals(View.VISIBLE, a.loginBinding().error.getVisibility());
        assertEquals(View.VISIBLE, a.loginBinding().root.getVisibility());
        // When offline, submit shows the connection error at once and does not set busy.
        Shell.online(false);
        a.loginBinding().loginButton.performClick();
        assertEquals(text(R.string.connection_error_message), a.loginBinding().error.getText().toString());
        assertFalse(a.loginBusy);
    }

    // 2FA: the probe switches to the code form; cancel clicks the page's cancel and the reload returns to credentials.
    @Test
    public void twoFactor() {
        // twoFa true in the probe switches to two-factor mode: the code group is shown, the
        // credentials group is hidden and the 2FA title is set.
        login("{\"login\":true,\"twoFa\":true,\"error\":\"\"}");
        assertTrue(a.twoFactorMode);
        assertEquals(View.VISIBLE, a.loginBinding().twoFactorGroup.getVisibility());
        assertEquals(View.GONE, a.loginBinding().credentialsGroup.getVisibility());
        assertEquals(text(R.string.login_title_2fa), a.loginBinding().title.getText().toString());
        a.loginBinding().twoFactorCancel.performClick();
        // Cancel runs a script naming the page's cancel_2fa control, and its ok reply leaves
        // two-factor mode.
        assertTrue(Shell.web(a).getLastEvaluatedJavascript().contains("cancel_2fa"));
        Shell.answer(a, "ok");
        assertFalse(a.twoFactorMode);
        // The probe from the reloaded login page brings back the credentials group.
        Shell.pageLoaded(a, LOGIN);
        Shell.answer(a, "{\"login\":true,\"twoFa\":false,\"error\":\"\"}");
        assertFalse(a.loginBusy);
        assertEquals(View.VISIBLE, a.loginBinding().credentialsGroup.getVisibility());
        assertEquals(View.GONE, a.loginBinding().twoFactorGroup.getVisibility());
        assertEquals(View.VISIBLE, a.loginBinding().root.getVisibility());
    }

    // Forgot: the link opens the panel and page, a bad email is refused, success shows; back to login, then to welcome.
    @Test
    public void forgotAndBack() {
        login("{\"login\":true,\"twoFa\":false,\"error\":\"\"}");
        a.loginBinding().forgotLink.performClick();
        assertEquals(View.VISIBLE, a.forgotBinding().root.getVisibility());
        assertEquals(View.GONE, a.loginBinding().root.getVisibility());
        assertEquals(FORGOT, Shell.web(a).getLastLoadedUrl());
        Shell.pageLoaded(a, FORGOT);
        Shell.answer(a, "{\"forgot\":true,\"error\":\"\",\"success\":false}");
        // An address with nothing after the at sign is refused with the empty-email message.
        a.forgotBinding().emailInput.setText("chef@");
        a.forgotBinding().submitButton.performClick();
        assertEquals(text(R.string.forgot_empty_email), a.forgotBinding().errorText.getText().toString());
        a.forgotBinding().emailInput.setText("chef@menuhub.example");
        // A valid email is embedded as a JSON-quoted literal; after the ok reply the form stays
        // submitting until the next probe.
        a.forgotBinding().submitButton.performClick();
        assertTrue(Shell.web(a).getLastEvaluatedJavascript().contains(JSONObject.quote("chef@menuhub.example")));
        Shell.answer(a, "ok");
        assertTrue(a.getForgotSubmitting());
        Shell.pageLoaded(a, FORGOT);
        // success true with a successMessage ends submitting and shows that message as the success
        // text.
        Shell.answer(a, "{\"forgot\":true,\"error\":\"\",\"success\":true,\"successMessage\":\"Bağlantı gönderildi\"}");
        assertFalse(a.getForgotSubmitting());
        assertEquals(View.VISIBLE, a.forgotBinding().successText.getVisibility());
        assertEquals("Bağlantı gönderildi", a.forgotBinding().successText.getText().toString());
        // The first back press returns from forgot to login and reloads LOGIN; the second returns
        // to welcome without finishing the activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, a.forgotBinding().root.getVisibility());
        assertEquals(View.VISIBLE, a.loginBinding().root.getVisibility());
        assertEquals(LOGIN, Shell.web(a).getLastLoadedUrl());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, a.loginBinding().root.getVisibility());
        assertEquals(View.VISIBLE, a.welcomeBinding().root.getVisibility());
        assertFalse(a.isFinishing());
    }

    // Logout: a logout page, then the login page, wipes the session cookie and shows welcome.
    @Test
    public void logoutWipesCookies() {
        Shell.sessionCookie();
        start(true);
        Shell.pageLoaded(a, Shell.PANEL);
        assertEquals(View.GONE, a.welcomeBinding().root.getVisibility());
        // A logout page followed by the login page clears the session cookie and shows welcome.
        Shell.pageLoaded(a, Shell.PANEL + "logout.php");
        Shell.pageLoaded(a, LOGIN);
        String cookie = CookieManager.getInstance().getCookie(Shell.PANEL);
        // Passes when no cookie is left, or when the remaining cookies lack the session cookie.
        assertFalse(cookie != null && cookie.contains("qrmenu_panel"));
        assertEquals(View.VISIBLE, a.welcomeBinding().root.getVisibility());
        assertEquals(View.GONE, a.loginBinding().root.getVisibility());
    }

    // Web chrome: a JS confirm's Cancel cancels the result; a file chooser hands the picked URI to the page; popups.
    @Test
    public void chrome() {
        start(true);
        WebChromeClient chrome = Shell.web(a).getWebChromeClient();
        JsResult result = new JsResult(null);
        // Returning true means the activity handles the confirm with its own dialog.
        assertTrue(chrome.onJsConfirm(a.binding.webView, Shell.PANEL, "Silinsin mi?", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shell.idle(100);
        assertTrue(shadowOf(result).wasCancelled());
        assertFalse(dialog.isShowing());
        Uri[][] picked = new Uri[1][];
        // The chooser returns true and starts an ACTION_GET_CONTENT activity for a result; the
        // lambda keeps the URIs it is given.
        assertTrue(chrome.onShowFileChooser(a.binding.webView, uris -> picked[0] = uris, null));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/1");
        // A RESULT_OK reply with data hands that single URI to the callback, and the stored
        // callback is then cleared.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Shell.idle(100);
        assertEquals(uri, picked[0][0]);
        assertNull(a.getFileChooserCallback());
        // A popup link is routed like a link: the public site's /panel/ page opens in the panel.
        shadowOf(a).clearNextStartedActivities();
        // The hit test result supplies the tapped link's URL; onCreateWindow returns false, so no
        // popup window is made.
        Shell.web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://menuhub.example/panel/orders"));
        assertFalse(chrome.onCreateWindow(a.binding.webView, false, true, null));
        Shell.idle(100);
        // The public site's http /panel/ URL is mapped onto the panel base, so orders loads in the
        // main WebView.
        assertEquals(Shell.PANEL + "orders", Shell.web(a).getLastLoadedUrl());
        Shell.web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/"));
        chrome.onCreateWindow(a.binding.webView, false, true, null);
        Shell.idle(100);
        // A foreign link is handed to another app through an intent that carries the URI.
        assertEquals(Uri.parse("https://example.org/"), shadowOf(a).getNextStartedActivity().getData());
    }

    // Downloads: a page download from the panel is enqueued with the page's cookie; a foreign host is not.
    @Test
    public void download() {
        Shell.sessionCookie();
        start(true);
        String url = Shell.PANEL + "reports/z.pdf";
        // Two downloads are started, but only the panel one is enqueued; the foreign host is
        // dropped.
        Shell.web(a).getDownloadListener().onDownloadStart("https://files.example.org/z.pdf", "UA", null, "application/pdf", 9);
        Shell.web(a).getDownloadListener().onDownloadStart(url, "UA", null, "application/pdf", 9);
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        // The enqueued request carries the page's session cookie, set by Shell.sessionCookie, in
        // its headers.
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("qrmenu_panel"));
    }

    // A fast swipe to the right on the login form goes back to the welcome panel; a slow drag does not.
    @Test
    public void swipeBackFromLogin() {
        login("{\"login\":true,\"twoFa\":false,\"error\":\"\"}");
        // Both swipes move 380 px right and 10 px down. Over 2000 ms that is 0.19 px/ms and is
        // ignored; over 60 ms it is about 6.3 px/ms and goes back.
        swipe(a.loginBinding().scroll, 2000);
        assertTrue(a.getLoginVisible());
        swipe(a.loginBinding().scroll, 60);
        assertFalse(a.getLoginVisible());
        assertTrue(a.getWelcomeVisible());
    }

    /**
     * Sends down, move and up events that share one down time, timed at 0, millis/2 and millis,
     * moving from x 20 to 400.
     */
    private static void swipe(View view, long millis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 200, 305, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 400, 310, 0));
        Shell.idle(100);
    }
}
