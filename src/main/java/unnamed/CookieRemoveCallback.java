/*
 * Runs after a cookie removal completes. It flushes the cookie store to disk and then runs the
 * given ActivityAction.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class CookieRemoveCallback implements ValueCallback<Boolean> {
    private final CookieManager cookieManager;
    private final ActivityAction onCleared;

    public CookieRemoveCallback(CookieManager cookieManager, ActivityAction onCleared) {
        this.cookieManager = cookieManager;
        this.onCleared = onCleared;
    }

    @Override
    public void onReceiveValue(Boolean removed) {
        cookieManager.flush();
        // The action runs whatever the removed flag says, so the follow-up happens even when no
        // cookies were deleted.
        onCleared.invoke();
    }
}
