/*
 * Holds the forgot-password panel's views as final fields, each set once by the constructor.
 * JsResultCallback reaches them through the activity's forgotBinding() to show probe results.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** Views of the forgot-password panel. */
public final class ForgotPanelBinding {
    public final FrameLayout root;
    public final TextView backToLogin;
    public final MaterialButton submitButton;
    public final TextInputEditText emailInput;
    /**
     * JsResultCallback hides it when the forgot-page probe reports success or info.
     */
    public final TextView errorText;
    public final LinearLayout formHost;
    public final ProgressBar progress;
    public final NestedScrollView scroll;
    /**
     * Filled with the page's successMessage or infoMessage and made visible by the forgot-page
     * probe.
     */
    public final TextView successText;

    /**
     * Three arguments are TextViews (backToLogin, errorText, successText), so passing them in the
     * wrong order still compiles.
     */
    public ForgotPanelBinding(FrameLayout root, TextView backToLogin, MaterialButton submitButton,
                              TextInputEditText emailInput, TextView errorText, LinearLayout formHost,
                              ProgressBar progress, NestedScrollView scroll, TextView successText) {
        this.root = root;
        this.backToLogin = backToLogin;
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.errorText = errorText;
        this.formHost = formHost;
        this.progress = progress;
        this.scroll = scroll;
        this.successText = successText;
    }
}
