/*
 * Watches the decor view's children. Once a SplashScreenView is added, it passes that view to
 * SplashController.applyWindowInsets and clears the decor view's hierarchy listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

import com.veldetra.mobile.MainActivity;

/** Waits for the platform's splash view on the decor view, then stops listening. */
public final class SplashHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private final SplashController controller;
    private final MainActivity activity;

    public SplashHierarchyListener(SplashController controller, MainActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Other children are ignored, so listening continues until the splash view appears.
        if (child instanceof SplashScreenView) {
            SplashController.applyWindowInsets((SplashScreenView) child);
            ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(null);
        }
    }

    /**
     * Removals need no handling.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
