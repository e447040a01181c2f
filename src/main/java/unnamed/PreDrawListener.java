/*
 * Unregisters itself from the view's observer on the first pre-draw pass and lets that frame draw.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.veldetra.mobile.MainActivity;

/** One-shot listener on the splash panel's first draw. */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final View view;
    private final MainActivity activity;
    private final int selector;

    public PreDrawListener(View view, MainActivity activity, int selector) {
        this.view = view;
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public boolean onPreDraw() {
        // Removal happens before returning true, so later frames no longer call this listener.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
