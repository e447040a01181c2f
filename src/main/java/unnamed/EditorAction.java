/*
 * Submits the forgot-password form for selector 0, and the login form for any other selector, when
 * the keyboard action key is pressed.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.veldetra.mobile.MainActivity;

/** The keyboard action key: 0 submits the forgot form, 1 and 2 the login form. */
public final class EditorAction implements TextView.OnEditorActionListener {
    private final MainActivity activity;
    private final int selector;

    public EditorAction(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (selector == 0) {
            activity.submitForgotPassword();
        } else {
            activity.submitLogin();
        }
        // Returning true for every actionId consumes the event, so the keyboard's default action
        // does not run.
        return true;
    }
}
