/*
 * Exposes methods that JavaScript in the panel WebView can call; every one of them first checks
 * activity.isStartUrlTrusted() and, when that fails, does nothing or returns "" or false. File
 * export is a three-step protocol keyed by an id: beginExport opens a cache file and returns the
 * id, appendExport writes base64 chunks up to 64 MiB in total, and finishExport or cancelExport
 * takes the entry out of the store's pending map. Other methods vibrate, show or hide the loading
 * overlay, recolour the system bars for a dark or light theme, and print either the current page
 * or a URL loaded into a hidden A4-sized WebView. Bridge calls arrive off the UI thread, so view
 * work is posted with runOnUiThread.
 */
package com.veldetra.mobile;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import unnamed.PrintJobState;
import unnamed.ExportFile;
import unnamed.ExportStore;
import unnamed.PanelUrls;

/** JavaScript bridge for the embedded panel WebView. */
public final class PanelJsBridge {
    /**
     * Shared by all methods: they read exportStore, binding, printWebView and printRequestId from
     * this activity and call its overlay and print helpers.
     */
    private final MainActivity activity;

    public PanelJsBridge(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns "" when untrusted or when the declared size exceeds the limit, and otherwise a new
     * id. sizeBytes is only a declaration, and negatives count as 0; appendExport enforces the
     * real byte count. The FileOutputStream opened here belongs to the pending entry until finish,
     * cancel or discard, and creating it can throw FileNotFoundException.
     */
    @JavascriptInterface public String beginExport(String fileName, String mimeType, int sizeBytes) throws FileNotFoundException {
        if (!activity.isStartUrlTrusted()) return "";
        ExportStore store = (ExportStore) activity.exportStore.getValue();
        String name = fileName != null ? fileName : "";
        String mime = mimeType != null ? mimeType : "";
        long size = sizeBytes < 0 ? 0L : (long) sizeBytes;
        String exportId;
        // Exports are limited to 64 MiB.
        if (size > 67108864L) {
            exportId = null;
        } else {
            String trimmedName = StringsKt.trim(name).toString();
            String baseName = StringsKt.isBlank(trimmedName) ? "veldetra-export" : trimmedName;
            // Each character outside letters, digits, dot, underscore and hyphen becomes '_', so
            // "Q3 report/ü.csv" becomes "Q3_report__.csv"; the result is then cut to 120
            // characters.
            String safeName = Pattern.compile("[^A-Za-z0-9._-]").matcher(baseName).replaceAll("_");
            String shortName = StringsKt.take(safeName, 120);
            String exportName = !StringsKt.isBlank(shortName) ? shortName : "veldetra-export";
            File dir = new File(store.context.getCacheDir(), "exports");
            dir.mkdirs();
            // The on-disk name uses its own random UUID, separate from the returned id; the
            // sanitised exportName is kept only in the ExportFile entry.
            File file = new File(dir, "export-" + UUID.randomUUID() + ".bin");
            exportId = UUID.randomUUID().toString();
            String exportMime = StringsKt.isBlank(mime) ? "application/octet-stream" : mime;
            store.pending.put(exportId, new ExportFile(exportName, exportMime, file, new FileOutputStream(file)));
        }
        return exportId != null ? exportId : "";
    }

    /**
     * Returns true only when the chunk was decoded and fully written. Any failure, whether bad
     * base64, the size cap or a write error, discards the entry and removes its id, so later
     * appends or finishExport with that id return false.
     */
    @JavascriptInterface public boolean appendExport(String exportId, String base64Chunk) {
        if (!activity.isStartUrlTrusted()) return false;
        String normalizedExportId = exportId != null ? StringsKt.trim(exportId).toString() : "";
        String chunk = base64Chunk != null ? base64Chunk : "";
        if (normalizedExportId.isEmpty() || chunk.isEmpty()) return false;

        ExportStore store = (ExportStore) activity.exportStore.getValue();
        ExportFile pending = store.pending.get(normalizedExportId);
        if (pending == null) return false;
        // Locking the entry serialises appends, finish and cancel on the same export; the closed
        // check catches an append that fetched the entry just before finishExport closed its
        // stream.
        synchronized (pending) {
            if (pending.closed) return false;
            try {
                byte[] bytes = Base64.decode(chunk, Base64.DEFAULT);
                // Example: 67,000,000 bytes already written plus a 200,000-byte chunk gives
                // 67,200,000, which exceeds 67,108,864, so the whole export is dropped rather than
                // truncated.
                if (pending.bytesWritten + bytes.length > 67108864L) {
                    ExportStore.discard(pending);
                    store.pending.remove(normalizedExportId);
                    return false;
                }
                pending.stream.write(bytes);
                pending.bytesWritten += bytes.length;
                return true;
            } catch (Exception e) {
                ExportStore.discard(pending);
                store.pending.remove(normalizedExportId);
                return false;
            }
        }
    }

    /**
     * An unknown or blank id is a no-op. Removing from the map before locking means no new caller
     * can find the entry while it is being discarded.
     */
    @JavascriptInterface public void cancelExport(String exportId) {
        if (!activity.isStartUrlTrusted()) return;
        String normalizedExportId = exportId != null ? StringsKt.trim(exportId).toString() : "";
        if (normalizedExportId.isEmpty()) return;
        ExportStore store = (ExportStore) activity.exportStore.getValue();
        ExportFile pending = store.pending.remove(normalizedExportId);
        if (pending != null) {
            synchronized (pending) {
                ExportStore.discard(pending);
            }
        }
    }

    /**
     * The id is removed before closing, so each export can be finished at most once and a second
     * call returns false. A toast is shown on every trusted call, including the failure message
     * when the id is unknown.
     */
    @JavascriptInterface public boolean finishExport(String exportId) {
        if (!activity.isStartUrlTrusted()) return false;
        String normalizedExportId = exportId != null ? StringsKt.trim(exportId).toString() : "";
        if (normalizedExportId.isEmpty()) return false;
        ExportStore store = (ExportStore) activity.exportStore.getValue();
        ExportFile pending = store.pending.remove(normalizedExportId);
        boolean saved = false;
        if (pending != null) {
            synchronized (pending) {
                if (!pending.closed) {
                    try {
                        // Flush and close before saving so every written byte is on disk when
                        // saveToDownloads copies the file; the cache file is deleted afterwards
                        // whether or not the save succeeded.
                        pending.stream.flush();
                        pending.stream.close();
                        pending.closed = true;
                        saved = store.saveToDownloads(pending.file, pending.fileName, pending.mimeType);
                        pending.file.delete();
                    } catch (Exception e) {
                        ExportStore.discard(pending);
                        saved = false;
                    }
                }
            }
        }
        // Effectively final copy of saved so the UI-thread lambda can read it.
        boolean success = saved;
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, success ? R.string.export_saved : R.string.download_failed, Toast.LENGTH_SHORT).show();
        });
        return success;
    }

    /**
     * Duration is clamped to 1..400 ms, so 0 becomes 1 and 1000 becomes 400. Android 12+ gets the
     * vibrator through VibratorManager; Android 8+ uses a one-shot VibrationEffect, and older
     * versions the plain vibrate(long). Any exception is swallowed.
     */
    @JavascriptInterface public void vibrate(int durationMs) {
        if (!activity.isStartUrlTrusted()) return;
        Context context = activity.getApplicationContext();
        int duration = RangesKt.coerceIn(durationMs, 1, 400);
        try {
            Vibrator vibrator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager manager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = manager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator == null || !vibrator.hasVibrator()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            else vibrator.vibrate(duration);
        } catch (Exception ignored) {
            // Vibration is optional.
        }
    }

    /**
     * Called by the page once it is ready, to remove the loading overlay on the UI thread.
     */
    @JavascriptInterface public void shellReady() {
        if (!activity.isStartUrlTrusted()) return;
        activity.runOnUiThread(() -> activity.hideLoadingOverlay(false));
    }

    @JavascriptInterface public void showPageLoading() {
        if (!activity.isStartUrlTrusted()) return;
        activity.runOnUiThread(activity::showLoadingOverlay);
    }

    /**
     * The flag is an int; any nonzero value means dark. Bars and the WebView background get navy
     * for dark and white for light, and the light-appearance flags are set to the opposite of dark
     * so system icons stay readable against the bar colour.
     */
    @JavascriptInterface public void setPanelThemeDark(int isDark) {
        if (!activity.isStartUrlTrusted()) return;
        activity.runOnUiThread(() -> {
            boolean dark = isDark != 0;
            Window window = activity.getWindow();
            int colorRes = dark ? R.color.veldetra_navy : R.color.veldetra_white;
            int color = activity.getColor(colorRes);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
            // binding may still be null, so only the window is recoloured in that case.
            if (activity.binding != null) activity.binding.webView.setBackgroundColor(color);
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(!dark);
            controller.setAppearanceLightNavigationBars(!dark);
        });
    }

    @JavascriptInterface public void print(String fileName) {
        if (!activity.isStartUrlTrusted()) return;
        String name = fileName != null ? StringsKt.trim(fileName).toString() : null;
        if (name == null) name = "";
        // A null or blank name falls back to "VELDETRA".
        if (name.isEmpty()) name = "VELDETRA";
        String finalName = name;
        // finalName is an effectively final copy for the lambda; printPage itself runs on the UI
        // thread.
        activity.runOnUiThread(() -> activity.printPage(finalName));
    }

    /**
     * A null URL becomes "", which printUrlContent treats as a request to print the current page
     * under printName.
     */
    @JavascriptInterface public void printUrl(String url, String fileName) {
        if (!activity.isStartUrlTrusted()) return;
        String name = fileName != null ? StringsKt.trim(fileName).toString() : null;
        if (name == null) name = "";
        if (name.isEmpty()) name = "VELDETRA";
        String printName = name;
        String rawUrl = url != null ? StringsKt.trim(url).toString() : null;
        if (rawUrl == null) rawUrl = "";
        String targetUrl = rawUrl;
        activity.runOnUiThread(() -> printUrlContent(targetUrl, printName));
    }

    /**
     * Runs on the UI thread and returns silently if binding is null. A URL is loaded for printing
     * only when it is a web URI whose host passes isPanelHost or isAllowedHost; anything else
     * shows the error toast.
     */
    private void printUrlContent(String url, String printName) {
        if (activity.binding == null) return;
        String trimmedUrl = StringsKt.trim(url).toString();
        if (trimmedUrl.length() == 0) {
            activity.printPage(printName);
            return;
        }
        Uri uri;
        try {
            // Relative URLs are resolved against the page currently shown in the panel.
            String currentUrl = activity.binding.webView.getUrl();
            String resolvedUrl;
            if (currentUrl != null && !StringsKt.isBlank(currentUrl)) {
                resolvedUrl = new URI(currentUrl).resolve(trimmedUrl).toString();
            } else {
                resolvedUrl = trimmedUrl;
            }
            uri = PanelUrls.normalizeScheme(Uri.parse(resolvedUrl));
        } catch (Exception e) {
            try {
                // If resolving fails, the trimmed text is parsed as is, without normalizeScheme,
                // and still has to pass the host check below.
                uri = Uri.parse(trimmedUrl);
            } catch (Exception parseError) {
                Toast.makeText(activity, "Yazd\u0131rma a\u00e7\u0131lamad\u0131", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String loadUrl = uri.toString();
        if (PanelUrls.isWebUri(uri) && (PanelUrls.isPanelHost(uri.getHost()) || PanelUrls.isAllowedHost(uri.getHost()))) {
            try {
                // Any earlier print WebView is released first. The incremented printRequestId
                // gives this job a fresh id, which goes to PrintViewClient together with the page
                // size and name.
                activity.releasePrintWebView();
                int requestId = ++activity.printRequestId;
                WebView printView = new WebView(activity);
                activity.printWebView = printView;
                printView.getSettings().setJavaScriptEnabled(true);
                printView.getSettings().setDomStorageEnabled(true);
                printView.getSettings().setLoadWithOverviewMode(true);
                printView.getSettings().setUseWideViewPort(true);
                CookieManager.getInstance().setAcceptCookie(true);
                CookieManager.getInstance().setAcceptThirdPartyCookies(printView, true);
                printView.setVisibility(View.INVISIBLE);
                printView.setBackgroundColor(Color.WHITE);
                FrameLayout root = activity.binding.root;
                // Off-screen A4 page (794x1123 CSS pixels at 96 dpi).
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(794, 1123);
                // Negative margins equal to the view's own size place it entirely above and to the
                // left of the visible root while it still belongs to the hierarchy.
                params.leftMargin = -794;
                params.topMargin = -1123;
                root.addView(printView, params);
                // Measuring and laying out explicitly gives the view its 794x1123 size before the
                // page loads, without waiting for the next layout pass.
                printView.measure(View.MeasureSpec.makeMeasureSpec(794, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1123, View.MeasureSpec.EXACTLY));
                printView.layout(0, 0, 794, 1123);
                PrintJobState state = new PrintJobState();
                printView.setWebViewClient(new PrintViewClient(requestId, activity, state, 794, 1123, printName));
                Toast.makeText(activity, "Yazd\u0131rma haz\u0131rlan\u0131yor\u2026", Toast.LENGTH_SHORT).show();
                printView.loadUrl(loadUrl);
            } catch (Exception e) {
                Toast.makeText(activity, "Yazd\u0131rma a\u00e7\u0131lamad\u0131", Toast.LENGTH_SHORT).show();
                activity.releasePrintWebView();
            }
        } else {
            Toast.makeText(activity, "Yazd\u0131rma a\u00e7\u0131lamad\u0131", Toast.LENGTH_SHORT).show();
        }
    }
}
