/*
 * Blocks each draw of the content view while the controller's keep-on-screen condition returns
 * true, then unregisters on the first frame it lets through.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Holds off drawing the content while the splash keep-on-screen condition holds. */
public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    private final SplashController controller;
    private final View contentView;
    private final int selector;

    public PreDrawCallback(SplashController controller, View contentView, int selector) {
        this.controller = controller;
        this.contentView = contentView;
        this.selector = selector;
    }

    @Override
    public boolean onPreDraw() {
        // Returning false cancels this frame; the check repeats on the next pre-draw pass.
        if (controller.keepOnScreenCondition.shouldKeepOnScreen()) return false;
        // Removed before returning, so the condition is not polled again.
        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
