/*
 * Listens for layout changes of a form panel and, when its height changes, scrolls the focused
 * child back into view.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.veldetra.mobile.MainActivity;

/** Keeps the focused field of the forgot (0) or login (1) form in view when the keyboard resizes it. */
public final class LayoutChangeAction implements View.OnLayoutChangeListener {
    private final MainActivity activity;
    private final int selector;

    public LayoutChangeAction(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only height changes matter: a move or width change that keeps the height, e.g. 800 to
        // 800, returns early.
        if (bottom - top == oldBottom - oldTop) return;
        View focused = view.findFocus();
        if (focused != null) {
            // Posted so the request runs after the current layout pass, with a rect in the focused
            // view's own coordinates.
            view.post(() -> focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight())));
        }
    }
}
