package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Gives the WebView focus on touch, so page fields get the keyboard; the touch is not consumed. */
public final class WebTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
