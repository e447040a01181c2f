package unnamed;

/**
 * Selector 6 (worker): unregisters the saved push token with the session cookie taken before
 * logout.
 */
public final class LogoutTokenTask implements Runnable {
    public final int selector;
    public final String cookie;

    public LogoutTokenTask(int selector, String cookie) {
        this.selector = selector;
        this.cookie = cookie;
    }

    @Override
    public void run() {
        String token = FcmTokenSync.getSavedToken();
        FcmTokenSync.sendTokenToServer("unregister", token == null ? "" : token, cookie);
    }
}
