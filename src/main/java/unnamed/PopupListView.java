package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/** A popup's list, which takes the touches ForwardingTouchListener forwards. */
public abstract class PopupListView extends ListView {
    public PopupListView(Context context) {
        super(context);
    }

    public abstract boolean forwardTouchEvent(MotionEvent event, int activePointerId);
}
