/*
 * Recomputes the welcome footer's bottom padding on each insets pass, leaving its other three
 * paddings as they are.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.veldetra.mobile.MainActivity;

/** Lifts the welcome footer above the navigation bar: its layout padding plus the bar's height. */
public final class PaddingListener implements OnApplyWindowInsetsListener {
    private final MainActivity activity;
    /**
     * The footer's bottom padding from the layout. Adding the bar height to it, rather than to the
     * current padding, keeps repeated passes from stacking: 24 + 48 gives 72 on every pass.
     */
    private final int basePadding;

    public PaddingListener(MainActivity activity, int basePadding) {
        this.activity = activity;
        this.basePadding = basePadding;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        LinearLayout footer = activity.welcomeBinding().footer;
        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), basePadding + bars.bottom);
        // Returned unconsumed, so other views still receive them.
        return insets;
    }
}
