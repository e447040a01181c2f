/*
 * Handles the splash screen hand-off for MainActivity on top of BaseSplashController. attach
 * stores the keep-on-screen condition and keeps at most one pre-draw listener on the content view
 * by removing the previous one before adding a new one. applyPostSplashTheme switches to the theme
 * named by the postSplashScreenTheme attribute and then watches the decor view's children through
 * hierarchyListener.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.window.SplashScreenView;

import androidx.core.splashscreen.SplashScreen;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

public final class SplashController
        extends BaseSplashController {

    public SplashController(MainActivity mainActivity) {
        super(mainActivity);
        this.hierarchyListener = new SplashHierarchyListener(this, mainActivity);
    }

    public final SplashHierarchyListener hierarchyListener;
    public PreDrawCallback preDrawListener;

    /**
     * Stores the exit animation listener and replaces the pre-draw listener on the content view.
     */
    @Override
    public final void attach(SplashScreen.KeepOnScreenCondition delegate) {
        this.keepOnScreenCondition = delegate;
        MainActivity mainActivity = (MainActivity) this.activity;
        View decorView = mainActivity.findViewById(android.R.id.content);
        ViewTreeObserver treeObserver = decorView.getViewTreeObserver();
        PreDrawCallback previousListener = this.preDrawListener;
        // Removing a listener from an observer that is no longer alive would throw
        // IllegalStateException, so a dead observer is left alone.
        if (previousListener != null && treeObserver.isAlive()) {
            treeObserver.removeOnPreDrawListener(previousListener);
        }
        this.preDrawListener = new PreDrawCallback(this, decorView, 2);
        treeObserver.addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public final void applyPostSplashTheme() {
        MainActivity mainActivity = (MainActivity) this.activity;
        Resources.Theme theme = mainActivity.getTheme();
        TypedValue value = new TypedValue();
        // The theme changes only when the attribute resolves to a nonzero resource id; otherwise
        // the current theme stays.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, value, true)) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                mainActivity.setTheme(resourceId);
            }
        }
        ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
        decorView.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Lets the root view of the {@link SplashScreenView} compute its system window insets
     * from an empty set of insets.
     */
    public static void applyWindowInsets(SplashScreenView splashView) {
        WindowInsets insets = new WindowInsets.Builder().build();
        // The frame covers the full int range in both directions.
        Rect destFrame = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        View rootView = splashView.getRootView();

        if (insets == rootView.computeSystemWindowInsets(insets, destFrame)) {
            destFrame.isEmpty();
        }

    }
}
