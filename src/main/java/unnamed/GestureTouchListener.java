package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Feeds touches to the swipe detector without consuming them, so the view still scrolls. */
public final class GestureTouchListener implements View.OnTouchListener {
    private final int selector;
    private final GestureDetector detector;

    public GestureTouchListener(int selector, GestureDetector detector) {
        this.selector = selector;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
