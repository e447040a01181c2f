package com.veldetra.mobile;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import unnamed.PrintJobState;

/**
 * The print view's client (PanelJsBridge.printUrlContent): prints the page once it has loaded,
 * A4 without margins. The view is released on failure, else by the next printUrl or onDestroy,
 * because the print adapter renders from the live WebView.
 */
public final class PrintViewClient extends WebViewClient {
    public final int requestId;
    public final MainActivity activity;
    public final PrintJobState state;
    public final String printName;

    public PrintViewClient(int requestId, MainActivity activity, PrintJobState state,
            int width, int height, String printName) {
        this.requestId = requestId;
        this.activity = activity;
        this.state = state;
        this.printName = printName;
    }

    // False for a replaced print view, and after the first finish or error (redirects).
    private boolean isPending(WebView view) {
        return requestId == activity.printRequestId && view == activity.printWebView && !state.printed;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!isPending(view)) return;
        state.printed = true;
        // Give the page a moment to render.
        view.postDelayed(() -> {
            if (requestId != activity.printRequestId) return;
            try {
                PrintManager manager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();
                manager.print(printName, view.createPrintDocumentAdapter(printName), attributes);
            } catch (Exception e) {
                fail();
            }
        }, 300L);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (!request.isForMainFrame() || !isPending(view)) return;
        state.printed = true;
        fail();
    }

    private void fail() {
        Toast.makeText(activity, "Yazd\u0131rma a\u00e7\u0131lamad\u0131", Toast.LENGTH_SHORT).show();
        activity.releasePrintWebView();
    }
}
