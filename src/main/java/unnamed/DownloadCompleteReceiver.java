/*
 * Finishes the app update after DownloadManager reports a download. It ignores other downloads,
 * unregisters itself, checks the stored status and file size, and launches the package installer
 * on the file. On any failure it shows a toast and opens the APK URL. The installer's dialog state
 * is reset on both paths.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

import java.io.File;

/**
 * On the completion broadcast of the installer's download: opens the APK with the package
 * installer through the FileProvider, else shows the failure toast and opens the APK URL instead.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final UpdateInstaller installer;
    public final File targetFile;

    public DownloadCompleteReceiver(UpdateInstaller installer, File targetFile) {
        this.installer = installer;
        this.targetFile = targetFile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 stands for "no id" and can only match if the installer's downloadId is also -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (id != installer.downloadId) {
            return;
        }
        MainActivity activity = installer.activity;
        // The id is reset before any other work, so a repeated broadcast for the same download is
        // ignored.
        installer.downloadId = -1L;
        // The receiver unregisters only while it is still the installer's current receiver, so a
        // newer receiver stays registered.
        if (installer.downloadReceiver == this) {
            installer.downloadReceiver = null;
            try {
                activity.unregisterReceiver(this);
            } catch (Exception ignored) {
            }
        }
        int status = -1;
        // try-with-resources closes the cursor even when the status check throws below.
        try (Cursor cursor = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
            // A non-successful status, a missing row (status stays -1) and an empty file all land
            // in the catch fallback.
            if (status != DownloadManager.STATUS_SUCCESSFUL || targetFile.length() == 0) {
                throw new IllegalStateException("download status=" + status);
            }
            // The authority string must match the FileProvider declared for this package, or
            // getUriForFile throws and the fallback runs.
            Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", targetFile);
            // The read grant lets the installer open the content URI, and NEW_TASK starts it as a
            // task of its own.
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.w("OrbitdeskUpdate", "install failed: " + e.getMessage());
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
            installer.openApkUrl(installer.updateInfo.apkUrl);
        }
        // This runs after both success and failure.
        installer.resetUpdateDialog();
    }
}
