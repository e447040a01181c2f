/*
 * Handles WebView download requests. It passes only URLs that PanelUrls accepts to the system
 * DownloadManager, along with the page's cookie and user agent, so the server sees the same
 * session. Files are saved to the public Downloads folder under a guessed name, with a completion
 * notification.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

/** Hands files the page downloads from its own https hosts to DownloadManager, with the page's cookie. */
public final class DownloadListenerImpl implements DownloadListener {
    private final MainActivity activity;

    public DownloadListenerImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // blob: and data: files come through the page's export bridge instead.
        if (!PanelUrls.isTrustedUrl(url)) return;
        try {
            // The name comes from Content-Disposition, the URL path and the MIME type.
            String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The WebView's cookie for this URL is copied so the download request stays signed in.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.setMimeType(mimeType);
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // A file with the same name in Downloads is handled by DownloadManager, not here.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            // Any failure while building or enqueueing the request, such as a malformed URL, ends
            // in a short failure toast.
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
