/*
 * Covers push messaging under Robolectric, using Firebase and a local PanelStub HTTP server.
 * Incoming messages become notifications, a tapped notification's extras route the panel, and
 * tokens are saved, registered on panel pages and dropped on logout. FcmTokenSync keeps static
 * state, its cached token and its executor, so each test clears the cache and the Firebase
 * instances before and after it runs. Token sends run on that executor, so tests call drain before
 * they check what the stub received.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.veldetra.stubs.PanelStub;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FcmTokenSync;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PanelStub stub;

    @Before
    public void reset() {
        // This field is static across tests in one JVM, so a token from an earlier test would
        // otherwise carry over.
        FcmTokenSync.cachedToken = null;
        FirebaseApp.clearInstancesForTest();
    }

    @After
    public void stop() {
        // stub is set only by tests that call firebaseAndStub.
        if (stub != null) stub.stop();
        FirebaseApp.clearInstancesForTest();
    }

    private VeldetraFirebaseMessagingService service() {
        return Robolectric.buildService(VeldetraFirebaseMessagingService.class).create().get();
    }

    private void firebaseAndStub() throws Exception {
        // Minimal options let FirebaseApp.getInstance succeed, which TokenRefreshTask checks
        // before it queues the token fetch.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setProjectId("p").setApiKey("k").setGcmSenderId("1").build());
        stub = new PanelStub().redirectPanelHost();
    }

    private static void drain() throws Exception {
        // Waits at most 10 s for an empty task on the token executor before results are checked.
        FcmTokenSync.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    // A push becomes a tray notification that carries its data; an empty push gets the default title.
    @Test
    public void messageShowsNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service().onMessageReceived(new RemoteMessage.Builder("x").addData("title", "T").addData("body", "B")
                .addData("type", "waiter_call").addData("order_id", "42").build());
        // The notification id is the String.hashCode of order_id, so the same order always maps to
        // the same id.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("42".hashCode());
        assertEquals("veldetra_push_v3", n.getChannelId());
        // The waiter_call type gets the call category; the tap intent carries the order id, the
        // type and an empty URL when none was sent.
        assertEquals(Notification.CATEGORY_CALL, n.category);
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("42", i.getStringExtra("veldetra_push_order_id"));
        assertEquals("waiter_call", i.getStringExtra("veldetra_push_type"));
        assertEquals("", i.getStringExtra("veldetra_push_url"));

        service().onMessageReceived(new RemoteMessage.Builder("x").build());
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, all.size());
        // The tray order is not relied on: the test picks whichever notification is not n.
        Notification d = all.get(all.get(0) == n ? 1 : 0);
        assertEquals(app.getString(R.string.notif_default_title), d.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    // Tapping a push opens its target once the first panel page is up.
    @Test
    public void pushIntentOpensTargetAfterFirstPage() {
        Shell.online(true);
        Shell.sessionCookie();
        Intent extras = new Intent().putExtra("veldetra_push_order_id", "42").putExtra("veldetra_push_type", "order_ready")
                .putExtra("veldetra_push_url", "");
        MainActivity a = Shell.launch(extras).get();
        // Launch loads the panel root first; the order target orders?id=42 loads only after that
        // page finishes.
        assertEquals(Shell.PANEL, Shell.web(a).getLastLoadedUrl());
        Shell.pageLoaded(a, Shell.PANEL);
        assertEquals(Shell.PANEL + "orders?id=42", Shell.web(a).getLastLoadedUrl());
    }

    // A token Firebase hands over is saved and survives the in-memory copy.
    @Test
    public void newTokenIsSaved() {
        service().onNewToken("tok1");
        // Clearing the in-memory copy makes getSavedToken return the persisted value.
        FcmTokenSync.cachedToken = null;
        assertEquals("tok1", FcmTokenSync.getSavedToken());
    }

    // A panel page registers the saved token with the panel; a logout page unregisters it.
    @Test
    public void pageLoadRegistersAndLogoutUnregisters() throws Exception {
        firebaseAndStub();
        FcmTokenSync.saveToken("tok1");
        Shell.online(true);
        Shell.sessionCookie();
        MainActivity a = Shell.launch(null).get();
        drain();
        // Launch alone registers nothing; a panel page must load first.
        assertTrue(stub.tokens.isEmpty());
        Shell.pageLoaded(a, Shell.PANEL);
        Shell.idle(2000);
        drain();
        // After the panel page and a wait, tok1 is registered for session s1 in the stub.
        assertEquals(java.util.Set.of("tok1"), stub.tokensFor("s1"));
        Shell.pageLoaded(a, Shell.PANEL + "logout.php");
        drain();
        // A logout page load removes the registration.
        assertTrue(stub.tokensFor("s1").isEmpty());
    }

    // Without a panel session cookie a new token is not sent; with one it is.
    @Test
    public void noSessionCookieSendsNothing() throws Exception {
        firebaseAndStub();
        AtomicInteger hits = new AtomicInteger();
        stub.server.removeContext("/fcm_token");
        // Replaces the stub's /fcm_token handler with one that only counts hits and answers 500
        // with no body.
        stub.server.createContext("/fcm_token", x -> {
            hits.incrementAndGet();
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        service().onNewToken("tok1");
        drain();
        // Without a panel session cookie no request is made.
        assertEquals(0, hits.get());
        Shell.sessionCookie();
        service().onNewToken("tok2");
        drain();
        // With the cookie the new token makes exactly one request, even though the handler answers
        // it with a failure.
        assertEquals(1, hits.get());
    }
}
