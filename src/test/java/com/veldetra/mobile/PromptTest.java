/*
 * Checks the notification-permission prompt at first launch and what each answer leads to. A
 * denial offers the app's notification settings. A grant asks once for exemption from battery
 * optimisation.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    private MainActivity a;

    /** The first run asks for notifications once, 900 ms after start. */
    private void launchAndAnswer(int grant) {
        a = Shell.launch(null).get();
        // The launch must have requested exactly POST_NOTIFICATIONS; the code of that request is
        // answered below.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // Cleared so that getNextStartedActivity later returns only what the answer starts.
        shadowOf(a).clearNextStartedActivities();
        // Calling onRequestPermissionsResult directly with the given grant acts as the user's
        // answer.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        Shell.idle(500);
    }

    @Test
    public void deniedNotificationsOfferTheAppsNotificationSettings() {
        launchAndAnswer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the dialog shown after a denial opens the app's notification
        // settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.idle(100);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void grantedNotificationsAskForTheBatteryExemptionOnce() {
        launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(a).getNextStartedActivity().getAction());
        // A second request starts nothing, so the exemption is asked for only once.
        a.requestBatteryExemption();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
