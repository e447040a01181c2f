/*
 * Applies system-bar insets to a view through MainActivity.applySystemInsets, with the selector
 * deciding the flag it passes.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.veldetra.mobile.MainActivity;

/** System-bar margins: the WebView (21) and the login (19) and forgot (18) panels also follow the keyboard. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    private final int selector;

    /**
     * The activity is not kept; only the selector is stored.
     */
    public InsetsListener(MainActivity activity, int selector) {
        this(selector);
    }

    public InsetsListener(int selector) {
        this.selector = selector;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Selectors 20 and 22 pass false; any other selector, e.g. 21, passes true.
        MainActivity.applySystemInsets(view, insets, selector != 20 && selector != 22);
        // Returned unchanged, so the insets are not consumed here.
        return insets;
    }
}
