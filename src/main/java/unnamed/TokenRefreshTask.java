package unnamed;

import com.google.firebase.FirebaseApp;

/**
 * Selector 1 (main thread): when Firebase is up, hands selector 2 to the token worker.
 * Selector 2 (worker): fetches the push token (null when missing or blank) and registers it
 * with the panel.
 */
public final class TokenRefreshTask implements Runnable {
    public final int selector;

    public TokenRefreshTask(int selector) {
        this.selector = selector;
    }

    @Override
    public void run() {
        if (selector == 1) {
            if (FcmTokenSync.appContext == null) {
                return;
            }
            try {
                FirebaseApp.getInstance();
            } catch (Throwable e) {
                return;
            }
            FcmTokenSync.executor.execute(new TokenRefreshTask(2));
        } else {
            String token = FcmTokenSync.fetchToken();
            if (token != null) {
                FcmTokenSync.sendTokenToServer("register", token, null);
            }
        }
    }
}
