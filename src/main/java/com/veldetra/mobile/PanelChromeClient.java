/*
 * Turns WebView chrome events into three callbacks supplied by the owner: page progress, file
 * chooser requests and popup URLs. JavaScript alert and confirm calls become native dialogs titled
 * with the app name, and each button or cancel settles the page's JsResult. Requests to open a new
 * window never get a real window. The target URL is either read from the hit test or captured from
 * a temporary WebView's first navigation, then posted to onPopupUrl.
 */
package com.veldetra.mobile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import unnamed.AlertDialogBuilder;
import unnamed.AlertParams;

public final class PanelChromeClient extends android.webkit.WebChromeClient {
    private final Function1<Object, Object> onProgress;
    private final Function2<Object, Object, Object> onShowFileChooser;
    /**
     * Receives the originating WebView and the parsed Uri for each popup target this class
     * resolves.
     */
    final Function2<Object, Object, Object> onPopupUrl;

    public PanelChromeClient(Function1<Object, Object> onProgress, Function2<Object, Object, Object> onShowFileChooser, Function2<Object, Object, Object> onPopupUrl) {
        this.onProgress = onProgress;
        this.onShowFileChooser = onShowFileChooser;
        this.onPopupUrl = onPopupUrl;
    }

    /**
     * With isAlertDialog true the dialog shows only OK, as for alert(). With false it adds Cancel,
     * so confirm() can resolve false. A null message is shown as empty text.
     */
    private final void showJsDialog(android.webkit.WebView view, String message, android.webkit.JsResult result, boolean isAlertDialog) {
        android.content.Context context = view.getContext();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        AlertParams params = builder.params;
        params.title = params.context.getText(R.string.app_name);
        params.message = message == null ? "" : message;
        params.positiveButtonText = params.context.getText(android.R.string.ok);
        params.positiveButtonListener = (dialog, which) -> result.confirm();
        params.onCancelListener = dialog -> result.cancel();
        if (!isAlertDialog) {
            params.negativeButtonText = params.context.getText(android.R.string.cancel);
            params.negativeButtonListener = (dialog, which) -> result.cancel();
        }
        builder.create().show();
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int progress) {
        // getClass() here throws a NullPointerException on a null view before the callback runs.
        view.getClass();
        this.onProgress.invoke(progress);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<android.net.Uri[]> callback, android.webkit.WebChromeClient.FileChooserParams params) {
        // The callback must return a Boolean. Returning true tells WebView that the callback now
        // owns the ValueCallback and must deliver the chosen files.
        return (Boolean) this.onShowFileChooser.invoke(callback, params);
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        view.getClass();
        result.getClass();
        this.showJsDialog(view, message, result, true);
        // True tells WebView the dialog is handled here, so the page's script waits for the
        // JsResult.
        return true;
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        view.getClass();
        result.getClass();
        this.showJsDialog(view, message, result, false);
        return true;
    }

    /**
     * Used for popups opened without a user gesture. Any exception from the hit test is swallowed,
     * so a failed lookup simply drops the popup.
     */
    private final void tryHitTestPopup(android.webkit.WebView view) {
        try {
            String linkUrl = view.getHitTestResult().getExtra();
            if (linkUrl != null && !StringsKt.isBlank(linkUrl)) {
                // Posting defers the callback until after onCreateWindow has returned its answer.
                view.post(() -> {
                    Function2<Object, Object, Object> ct = this.onPopupUrl;
                    android.net.Uri uri = android.net.Uri.parse(linkUrl);
                    uri.getClass();
                    ct.invoke(view, uri);
                });
            }

        } catch (Exception e) {
            return;
        }
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
        view.getClass();
        // Without a user gesture the window is refused after a best-effort hit-test lookup.
        if (!isUserGesture) {
            this.tryHitTestPopup(view);
            return false;
        }
        String linkUrl = view.getHitTestResult().getExtra();
        // When the tapped element exposes a non-blank URL, that URL goes straight to onPopupUrl
        // and no window is created.
        if (linkUrl != null && !StringsKt.isBlank(linkUrl)) {
            try {
                view.post(() -> {
                    Function2<Object, Object, Object> ct = this.onPopupUrl;
                    android.net.Uri uri = android.net.Uri.parse(linkUrl);
                    uri.getClass();
                    ct.invoke(view, uri);
                });
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        // Otherwise the URL is only learned from the new window's first load, which needs the
        // WebViewTransport carried in resultMsg.
        Object transportObj = resultMsg != null ? resultMsg.obj : null;
        android.webkit.WebView.WebViewTransport transport = transportObj instanceof android.webkit.WebView.WebViewTransport ? (android.webkit.WebView.WebViewTransport)transportObj : null;
        if (transport != null) {
            // Throwaway view that only captures the popup's first navigation and hands it on
            android.webkit.WebView tempWebView = new android.webkit.WebView(view.getContext());
            tempWebView.getSettings().setJavaScriptEnabled(false);
            tempWebView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, android.webkit.WebResourceRequest request) {
                    webView.getClass();
                    request.getClass();
                    android.net.Uri uri = request.getUrl();
                    view.post(() -> {
                        Function2<Object, Object, Object> ct = PanelChromeClient.this.onPopupUrl;
                        uri.getClass();
                        ct.invoke(view, uri);
                        try {
                            webView.destroy();
                        } catch (Exception e) {
                            return;
                        }
                    });
                    // True cancels the load in the temporary view, so only the captured URL is
                    // used.
                    return true;
                }
            });
            transport.setWebView(tempWebView);
            // Sends the temporary view back to WebView, which then starts the popup's navigation
            // in it.
            resultMsg.sendToTarget();
            // Fallback cleanup destroys the temporary view after 8000 ms if it is still around.
            // Exceptions from destroy are ignored.
            view.postDelayed(() -> {
                try {
                    tempWebView.destroy();
                } catch (Exception e) {
                    return;
                }
            }, 8000L);
            // True tells WebView that a window was supplied through the transport.
            return true;
        }
        return false;
    }
}
