package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewLookup {
    /** Finds a view with the id among the descendants of parent, never parent itself. */
    public static View findChild(View parent, int id) {
        if (!(parent instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
