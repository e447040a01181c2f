/*
 * checkForUpdate blocks on the network, so callers keep it off the main thread; for a higher
 * versionCode it posts showUpdateDialog to the main looper, and the dialog's update button calls
 * startUpdate. startUpdate first checks the install-unknown-apps permission. It then puts the
 * dialog into its downloading state and either enqueues a DownloadManager request watched by a
 * fresh DownloadCompleteReceiver or hands the URL to openApkUrl. updateInfo, updateDialog,
 * downloadId and downloadReceiver persist across these calls, so resetUpdateDialog and a later
 * startUpdate can act on what an earlier call set up.
 */
package unnamed;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.veldetra.mobile.BuildConfig;
import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * In-app APK downloader.
 *
 * Downloads the APK into the app-private downloads dir with DownloadManager and
 * registers a completion receiver; opens the trusted download URL instead when
 * the URL is not an APK or the download cannot be enqueued. Routes the user to
 * the system "unknown app installs" setting (Android O+) when package installs
 * are not allowed.
 */
public final class UpdateInstaller {

    public UpdateInstaller(MainActivity activity) {
        this.activity = activity;
        // -1 marks that no download has been enqueued yet.
        this.downloadId = -1L;
        // Bound to the main looper, so posted work such as showing the dialog runs on the UI
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final MainActivity activity;
    public UpdateInfo updateInfo;
    public long downloadId;
    public Dialog updateDialog;
    public boolean unknownSourcesBlocked;
    public DownloadCompleteReceiver downloadReceiver;
    public final Handler mainHandler;

    /**
     * Starts an update download, updating the given dialog buttons and progress bar.
     */
    public final void startUpdate(
            UpdateInfo info,
            MaterialButton updateNowButton,
            MaterialButton updateLaterButton,
            ProgressBar updateProgress
    ) {
        MainActivity activity = this.activity;

        this.updateInfo = info;
        // From API 26, installs from this app need the user's permission; without it no download
        // starts and the user is sent to settings. Below API 26 this check is skipped.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            this.unknownSourcesBlocked = true;
            Toast.makeText(activity, R.string.update_allow_unknown, Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent(
                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                // The package URI opens this app's own entry in the unknown-sources screen.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                    // Returns on success; if that screen cannot be opened, security settings are
                    // tried, then the general settings screen.
                    return;
                } catch (Exception ignored) {

                }
            }
            try {
                activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
            } catch (Exception settingsError) {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            }
            return;
        }

        String url;
        // The controls are optional and each is null-checked; they enter the downloading state
        // before the URL is examined.
        if (updateNowButton != null) {
            updateNowButton.setEnabled(false);
        }
        if (updateLaterButton != null) {
            updateLaterButton.setEnabled(false);
        }
        if (updateProgress != null) {
            updateProgress.setVisibility(View.VISIBLE);
        }
        if (updateNowButton != null) {
            updateNowButton.setText(R.string.update_downloading);
        }
        url = info.apkUrl;
        boolean isApk = false;
        // isApk needs a trusted URL whose path, lower-cased, ends in ".apk". The query is not part
        // of the path, so a path "/files/App.APK" with query "?v=2" counts, while a malformed URI
        // throws, is caught and leaves isApk false.
        if (PanelUrls.isTrustedUrl(url)) {
            try {
                url.getClass();
                String urlPath = new URI(StringsKt.trim(url).toString())
                        .getPath();
                // getPath returns null for opaque URIs, which then count as not an APK.
                if (urlPath == null) {
                    urlPath = "";
                }
                String lowerPath = urlPath
                        .toLowerCase(Locale.ROOT);
                isApk = lowerPath.endsWith(".apk");
            } catch (Exception ignored) {
            }
        }
        if (isApk) {
            try {
                File externalDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when external storage is unavailable, and the
                // internal files directory is used instead.
                if (externalDir == null) {
                    externalDir = activity.getFilesDir();
                }

                // The file name carries info.version, so each version downloads to its own name,
                // and an older file with that exact name is removed first.
                String targetName = "orbitdesk-" + info.version + ".apk";
                File targetFile = new File(externalDir, targetName);
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                Object downloadService = activity.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager dm = (DownloadManager) downloadService;
                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                req.setMimeType("application/vnd.android.package-archive");
                req.setTitle(activity.getString(R.string.app_name));
                req.setDescription(activity.getString(R.string.update_downloading));
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                req.setAllowedOverMetered(true);
                req.setAllowedOverRoaming(true);
                req.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, targetFile.getName());

                // Any earlier receiver is dropped so only one is registered at a time;
                // unregisterReceiver throws if the receiver was already unregistered, and that is
                // ignored.
                DownloadCompleteReceiver receiver = this.downloadReceiver;
                if (receiver != null) {
                    this.downloadReceiver = null;
                    try {
                        activity.unregisterReceiver(receiver);
                    } catch (Exception ignored) {

                    }
                }
                DownloadCompleteReceiver newReceiver = new DownloadCompleteReceiver(this, targetFile);
                this.downloadReceiver = newReceiver;

                // The receiver is registered before enqueue, so a fast completion is not missed. It is
                // exported, so that DownloadManager's broadcast reaches it on API 33+.
                ContextCompat.registerReceiver(
                        activity,
                        newReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        ContextCompat.RECEIVER_EXPORTED
                );
                // The id returned by enqueue is kept in downloadId; on success the controls stay
                // in their downloading state.
                this.downloadId = dm.enqueue(req);
                Log.i("OrbitdeskUpdate", "download started id=" + this.downloadId);
                return;
            } catch (Exception error) {
                Log.e("OrbitdeskUpdate", "download enqueue failed: " + error.getMessage(), error);
                this.openApkUrl(url);
                return;
            }
        }

        // When the URL is not an APK, it is handed off and the controls are restored, with the
        // later button enabled only for updates that are not mandatory.
        this.openApkUrl(url);
        if (updateNowButton != null) {
            updateNowButton.setEnabled(true);
        }
        if (updateLaterButton != null) {
            updateLaterButton.setEnabled(!info.mandatory);
        }
        if (updateProgress != null) {
            updateProgress.setVisibility(View.GONE);
        }
        if (updateNowButton != null) {
            updateNowButton.setText(R.string.update_now);
        }
    }

    /**
     * Opens the APK URL only if it is trusted; refuses otherwise.
     */
    public final void openApkUrl(String url) {
        if (!PanelUrls.isTrustedUrl(url)) {
            Log.w("OrbitdeskUpdate", "refusing to open untrusted apk url");
            return;
        }

        ExternalLinkOpener.open(this.activity, Uri.parse(url));
    }

    /**
     * Re-enables the update dialog's action buttons and hides its progress bar.
     */
    public final void resetUpdateDialog() {
        // Does nothing when no dialog has been shown yet; each view is looked up by id and skipped
        // if absent.
        Dialog dialog = this.updateDialog;
        if (dialog != null) {
            MaterialButton updateNow = (MaterialButton) dialog.findViewById(R.id.updateNow);
            if (updateNow != null) {
                updateNow.setEnabled(true);
                updateNow.setText(R.string.update_now);
            }
            View updateLater = dialog.findViewById(R.id.updateLater);
            if (updateLater != null) {
                updateLater.setEnabled(true);
            }
            View updateProgress = dialog.findViewById(R.id.updateProgress);
            if (updateProgress != null) {
                updateProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Blocking: reads the update manifest from the panel host and, when it names a newer version
     * code, shows the update dialog on the main thread. Any failure only logs.
     */
    public final void checkForUpdate() {
        // With the build flag off, no network request is made.
        if (!BuildConfig.SELF_UPDATE_ENABLED) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://panel.menuhub.example/app/update.json").openConnection();
            // Connect and read each time out after 12 seconds; a timeout is caught below and only
            // logged.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            JSONObject manifest;
            // The reader closes after reading, and the connection is disconnected even if reading
            // or JSON parsing throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                manifest = new JSONObject(TextStreamsKt.readText(reader));
            } finally {
                connection.disconnect();
            }
            // Only a strictly newer code proceeds: with VERSION_CODE 42, a manifest code of 42
            // returns and 43 shows the dialog. A missing key throws JSONException and is logged.
            if (manifest.getInt("versionCode") <= BuildConfig.VERSION_CODE) {
                return;
            }
            // versionName and apkUrl are required, while mandatory defaults to false when absent.
            UpdateInfo info = new UpdateInfo(manifest.getString("versionName"), manifest.getString("apkUrl"), manifest.optBoolean("mandatory"));
            this.mainHandler.post(() -> showUpdateDialog(info));
        } catch (Exception e) {
            Log.w("OrbitdeskUpdate", "update check failed: " + e.getMessage());
        }
    }

    private void showUpdateDialog(UpdateInfo info) {
        // Skipped for a finishing activity, since its window may no longer accept a dialog.
        if (this.activity.isFinishing()) {
            return;
        }
        AppCompatDialog dialog = new AppCompatDialog(this.activity);
        dialog.setContentView(R.layout.update_dialog);
        // A mandatory update cannot be cancelled and has its later button disabled, which leaves
        // update as the only action.
        dialog.setCancelable(!info.mandatory);
        MaterialButton updateNow = dialog.findViewById(R.id.updateNow);
        MaterialButton updateLater = dialog.findViewById(R.id.updateLater);
        ProgressBar updateProgress = dialog.findViewById(R.id.updateProgress);
        updateLater.setEnabled(!info.mandatory);
        // Clicks pass this dialog's own views, so startUpdate changes the controls the user sees.
        updateNow.setOnClickListener(v -> startUpdate(info, updateNow, updateLater, updateProgress));
        updateLater.setOnClickListener(v -> dialog.dismiss());
        this.updateInfo = info;
        // Stored so resetUpdateDialog can find the dialog's views later.
        this.updateDialog = dialog;
        dialog.show();
    }
}
