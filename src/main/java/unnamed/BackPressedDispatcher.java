package unnamed;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;

/** androidx's OnBackPressedDispatcher (a final class) does the work. */
public final class BackPressedDispatcher {
    public final OnBackPressedDispatcher dispatcher;
    public OnBackInvokedDispatcher invokedDispatcher;
    public boolean hasEnabledCallbacks;

    public BackPressedDispatcher(Runnable fallback) {
        this.dispatcher = new OnBackPressedDispatcher(fallback);
    }

    /** API 33+: androidx registers its platform callback while one of its callbacks is enabled. */
    public void updateInvokedCallback(boolean shouldBeRegistered) {
        dispatcher.setOnBackInvokedDispatcher(invokedDispatcher);
    }

    public void onBackPressed() {
        dispatcher.onBackPressed();
    }
}
