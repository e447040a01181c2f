package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** 0: stop the parents intercepting the gesture; 1: a long press starts forwarding. */
public final class PressRunnable implements Runnable {
    public final ForwardingTouchListener listener;
    public final int selector;

    public PressRunnable(ForwardingTouchListener listener, int selector) {
        this.listener = listener;
        this.selector = selector;
    }

    @Override
    public void run() {
        View view = listener.view;
        if (selector == 1) {
            listener.cancelPendingActions();
            if (!view.isEnabled() || view.isLongClickable() || !listener.onForwardingStarted()) return;
        }
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (selector == 1) {
            // The source view gets a CANCEL, so it drops its pressed state.
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            view.onTouchEvent(cancel);
            cancel.recycle();
            listener.isPopupShowing = true;
        }
    }
}
