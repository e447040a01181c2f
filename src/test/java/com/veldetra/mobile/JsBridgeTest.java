/*
 * Exercises the activity's JavaScript bridge under Robolectric. Each test launches the activity
 * online with a session cookie, marks a page as loaded and then calls the bridge object directly.
 * The loaded page's URL decides whether any call is honoured. Effects are read back from
 * Robolectric shadows of the content resolver, toasts, vibrator and window bars, and from a print
 * shadow. Exports run begin, append, then finish or cancel, keyed by the id that begin returns.
 */
package com.veldetra.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.VibratorManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import unnamed.ExportFile;
import unnamed.ExportStore;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Toast text expected when a print request is refused or its page fails to load; it is
     * compared verbatim.
     */
    static final String FAIL = "Yazd\u0131rma a\u00e7\u0131lamad\u0131";
    private MainActivity a;

    /** Robolectric has no print service: this records what reaches PrintManager.print. */
    @Implements(PrintManager.class)
    public static class PrintShadow {
        /**
         * These fields are static, so their values survive from one test to the next; printUrl
         * resets job before it asserts.
         */
        static String job;
        static PrintAttributes attrs;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            attrs = attributes;
            // No print job object is produced; only the name and the attributes are kept.
            return null;
        }
    }

    private PanelJsBridge bridge(String page) {
        Shell.online(true);
        Shell.sessionCookie();
        a = Shell.launch(null).get();
        // The URL passed here is what the bridge's host check sees, so a foreign URL makes every
        // call refuse.
        Shell.pageLoaded(a, page);
        return (PanelJsBridge) Shell.web(a).getJavascriptInterface("VELDETRA360");
    }

    private static String b64(String s) {
        // NO_WRAP keeps the Base64 payload on one line; getBytes uses the platform default
        // charset, which covers the ASCII test data.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    private ExportStore store() {
        return (ExportStore) a.exportStore.getValue();
    }

    private ShadowVibrator vibrator() {
        return shadowOf(a.getSystemService(VibratorManager.class).getDefaultVibrator());
    }

    // An export in two chunks lands in Downloads under its sanitised name with the bytes sent.
    @Test
    public void exportLandsInDownloads() throws Exception {
        PanelJsBridge b = bridge(Shell.PANEL + "orders");
        ShadowContentResolver r = shadowOf(a.getApplication().getContentResolver());
        // Pinning the next insert id and registering a stream at Downloads/1 lets out capture what
        // is written to the inserted row.
        r.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), out);
        // The declared size of 8 matches the two 4-byte chunks; the name is trimmed and its space
        // and slash become underscores, giving a_b_c.csv.
        String id = b.beginExport(" a b/c.csv ", "text/csv", 8);
        assertTrue(b.appendExport(id, b64("x;y\n")));
        assertTrue(b.appendExport(id, b64("1;2\n")));
        assertTrue(b.finishExport(id));
        Shell.idle(100);
        ShadowContentResolver.InsertStatement ins = r.getInsertStatements().get(0);
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ins.getUri());
        assertEquals("a_b_c.csv", ins.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("text/csv", ins.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("x;y\n1;2\n", out.toString());
        // The first update sets IS_PENDING to 0, which in MediaStore makes the finished file
        // visible.
        assertEquals(0, (int) r.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertEquals(a.getString(R.string.export_saved), ShadowToast.getTextOfLatestToast());
        // Finishing deletes the staged copy from the cache's exports directory.
        assertEquals(0, new File(a.getCacheDir(), "exports").list().length);
    }

    // A running total past 64 MiB discards the export; an unknown id fails; cancel deletes the cache file.
    @Test
    public void exportLimitUnknownIdAndCancel() throws Exception {
        PanelJsBridge b = bridge(Shell.PANEL + "orders");
        // 67108865 is one byte over 64 MiB, so begin refuses it with an empty id; exactly 67108864
        // is accepted.
        assertEquals("", b.beginExport("big", null, 67108865));
        String id = b.beginExport("big", null, 67108864);
        ExportFile f = store().pending.get(id);
        // Moves the running total to 2 bytes below the limit: ab reaches exactly 64 MiB and
        // passes, then one more byte goes over.
        f.bytesWritten = 67108864 - 2;
        assertTrue(b.appendExport(id, b64("ab")));
        assertFalse(b.appendExport(id, b64("c")));
        // Overflow discards the export and deletes its cache file, so later appends to the same id
        // fail too.
        assertFalse(f.file.exists());
        assertFalse(b.appendExport(id, b64("c")));
        assertFalse(b.finishExport("nope"));
        Shell.idle(100);
        assertEquals(a.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        id = b.beginExport("c", null, 1);
        File file = store().pending.get(id).file;
        assertTrue(file.exists());
        b.cancelExport(id);
        assertFalse(file.exists());
        assertTrue(store().pending.isEmpty());
    }

    // On a foreign page every bridge call is refused.
    @Test
    public void foreignPageRefusesEveryCall() throws Exception {
        PanelJsBridge b = bridge("https://example.org/");
        assertEquals("", b.beginExport("a", null, 1));
        assertTrue(store().pending.isEmpty());
        assertFalse(b.appendExport("x", b64("a")));
        assertFalse(b.finishExport("x"));
        int bar = a.getWindow().getStatusBarColor();
        b.vibrate(100);
        b.setPanelThemeDark(1);
        b.printUrl(Shell.PANEL + "orders", "p");
        Shell.idle(500);
        // Zero vibration, an unchanged bar colour and no print WebView show that vibrate,
        // setPanelThemeDark and printUrl each did nothing.
        assertEquals(0, vibrator().getMilliseconds());
        assertEquals(bar, a.getWindow().getStatusBarColor());
        assertNull(a.printWebView);
    }

    // vibrate clamps 1000 ms to 400 ms; the theme signal turns the bars navy, then white.
    @Test
    public void vibrateAndBarColours() {
        PanelJsBridge b = bridge(Shell.PANEL + "orders");
        b.vibrate(1000);
        // The 1000 ms request is clamped to 400 ms.
        assertEquals(400, vibrator().getMilliseconds());
        b.setPanelThemeDark(1);
        Shell.idle(10);
        assertEquals(a.getColor(R.color.veldetra_navy), a.getWindow().getStatusBarColor());
        assertEquals(a.getColor(R.color.veldetra_navy), a.getWindow().getNavigationBarColor());
        b.setPanelThemeDark(0);
        Shell.idle(10);
        assertEquals(a.getColor(R.color.veldetra_white), a.getWindow().getStatusBarColor());
    }

    // printUrl prints a panel page, A4 without margins, once loaded; a foreign host or a failed load fails.
    @Test
    @Config(shadows = PrintShadow.class)
    public void printUrl() {
        // Clears the static capture so an earlier test cannot satisfy the assertions below.
        PrintShadow.job = null;
        PanelJsBridge b = bridge(Shell.PANEL + "orders");
        b.printUrl("/receipt?id=3", "Fis");
        Shell.idle(10);
        WebView pv = a.printWebView;
        // A path beginning with a slash is resolved against the panel base, giving PANEL +
        // receipt?id=3.
        assertEquals(Shell.PANEL + "receipt?id=3", shadowOf(pv).getLastLoadedUrl());
        // Nothing is printed until the page reports that it has finished loading.
        assertNull(PrintShadow.job);
        shadowOf(pv).getWebViewClient().onPageFinished(pv, Shell.PANEL + "receipt?id=3");
        Shell.idle(500);
        assertEquals("Fis", PrintShadow.job);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintShadow.attrs.getMediaSize());
        assertEquals(PrintAttributes.Margins.NO_MARGINS, PrintShadow.attrs.getMinMargins());
        // A foreign host is refused with the FAIL toast, and the existing print WebView stays in
        // place.
        b.printUrl("https://example.org/x", "Fis");
        Shell.idle(10);
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        assertSame(pv, a.printWebView);
        b.printUrl(Shell.PANEL + "r2", "Fis");
        Shell.idle(10);
        WebView pv2 = a.printWebView;
        assertNotSame(pv, pv2);
        // A new panel print replaces the WebView and detaches the old one from its parent.
        assertNull(pv.getParent());
        // A main-frame load error on the print page shows the FAIL toast and drops the print
        // WebView.
        shadowOf(pv2).getWebViewClient().onReceivedError(pv2, mainFrame(), null);
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        assertNull(a.printWebView);
    }

    /**
     * A minimal request for the r2 page that reports itself as the main frame.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(Shell.PANEL + "r2"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
