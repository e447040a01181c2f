/*
 * Tests the in-app update flow against PanelStub, which serves a manifest for version code 65 and
 * a three-byte APK. Launching the app starts the update check, and the test polls until its dialog
 * shows. The tests then press the dialog's buttons and inspect the DownloadManager requests and
 * the activities started: the installer after a download, the unknown-sources setting when
 * installs are blocked, or an outside view for a non-APK URL. Version code 65 leads to a dialog
 * and 64 does not.
 */
package com.veldetra.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.veldetra.stubs.PanelStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import unnamed.UpdateInstaller;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A new stub is made for each test and stopped after it; controller and activity are set only
     * by launch.
     */
    private PanelStub stub;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // redirectPanelHost installs the URL handler once per JVM and afterwards only updates the
        // port property, so the latest test's stub answers panel requests.
        stub = new PanelStub().update("2.0", 65, false, new byte[] {1, 2, 3}).redirectPanelHost();
        Shell.online(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private UpdateInstaller checker() {
        return activity.getUpdateChecker();
    }

    /**
     * Install permission is set on the package manager before launch. Started activities are
     * cleared so that later reads see only what the dialog buttons start.
     */
    private Dialog launch(boolean installsAllowed) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(installsAllowed);
        controller = Shell.launch(null);
        activity = controller.get();
        shadowOf(activity).clearNextStartedActivities();
        return awaitDialog();
    }

    /**
     * The update request goes over real loopback HTTP, so each round sleeps 50 ms of real time and
     * also runs 50 ms of the looper, for up to 200 rounds, until the dialog shows.
     */
    private Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200 && (checker().updateDialog == null || !checker().updateDialog.isShowing()); i++) {
            Thread.sleep(50);
            Shell.idle(50);
        }
        assertTrue(checker().updateDialog.isShowing());
        return checker().updateDialog;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    // The check shows the dialog for a newer version code, "later" dismisses it, the same code shows none.
    @Test
    public void checkShowsDialogOnlyForNewerVersion() throws Exception {
        Dialog dialog = launch(true);
        dialog.findViewById(R.id.updateLater).performClick();
        assertFalse(dialog.isShowing());
        // The manifest now offers version code 64, with the same APK.
        stub.update("1.9", 64, false, stub.apk);
        // Clearing the field first means a non-null value can only come from this second check.
        checker().updateDialog = null;
        checker().checkForUpdate();
        Shell.idle(100);
        assertNull(checker().updateDialog);
    }

    // "Now" downloads the APK into the app's Downloads folder; its completion opens the package installer.
    @Test
    public void nowDownloadsApkAndCompletionStartsInstaller() throws Exception {
        launch(true).findViewById(R.id.updateNow).performClick();
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(checker().downloadId);
        // The download goes to orbitdesk-<versionName>.apk in the app's own external Downloads
        // folder.
        File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "orbitdesk-2.0.apk");
        assertEquals(Uri.parse(stub.apkUrl), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(target), shadowOf(request).getDestination());

        // The test marks the request successful and writes the bytes itself before broadcasting
        // completion with the recorded download id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Files.write(target.toPath(), stub.apk);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, checker().downloadId));
        Shell.idle(100);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider authority rather than a
        // file URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.veldetra.mobile.fileprovider", install.getData().getAuthority());
    }

    // Without install permission "now" opens the unknown-sources setting; on return with it, the download starts.
    @Test
    public void blockedInstallsGoToSettingsAndResumeOnReturn() throws Exception {
        // With installs blocked, "now" opens the unknown-sources screen for this package and
        // queues no download.
        launch(false).findViewById(R.id.updateNow).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.veldetra.mobile", settings.getDataString());
        assertEquals(0, downloads().getRequestCount());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming after the permission is granted is what starts the pending
        // download.
        controller.pause().resume();
        assertEquals(1, downloads().getRequestCount());
    }

    // A non-APK panel URL is opened outside instead of downloaded; a foreign URL is neither.
    @Test
    public void nonApkOrForeignUrlIsNotDownloaded() throws Exception {
        // A panel-host URL that is not an .apk is handed to an outside viewer with its URL
        // unchanged.
        stub.apkUrl = Shell.PANEL + "app/update.zip";
        launch(true).findViewById(R.id.updateNow).performClick();
        assertEquals(stub.apkUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // A foreign host is refused even with an .apk name. The check is rerun so the manifest
        // carries the new URL, and then nothing is started or downloaded.
        stub.apkUrl = "https://downloads.example.org/update.apk";
        checker().updateDialog = null;
        checker().checkForUpdate();
        awaitDialog().findViewById(R.id.updateNow).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, downloads().getRequestCount());
    }
}
