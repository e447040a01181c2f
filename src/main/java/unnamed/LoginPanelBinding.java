/*
 * Holds the login panel's views as final fields, each set once by the constructor in argument
 * order. JsResultCallback reaches them through the activity's loginBinding(). For example, it
 * clears twoFactorInput when the 2FA cancel script answers.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

/** Views of the login panel. */
public final class LoginPanelBinding {
    public final FrameLayout root;
    public final MaterialButton loginButton;
    public final LinearLayout credentialsGroup;
    public final TextInputEditText email;
    public final TextView error;
    public final TextView forgotLink;
    public final LinearLayout formHost;
    public final TextView kicker;
    public final TextInputEditText password;
    public final ProgressBar progress;
    public final MaterialCheckBox remember;
    public final NestedScrollView scroll;
    public final TextView title;
    /**
     * Cleared to an empty string by JsResultCallback after a 2FA cancel, whatever the page
     * answered.
     */
    public final TextInputEditText twoFactorInput;
    public final MaterialButton twoFactorCancel;
    public final LinearLayout twoFactorGroup;

    /**
     * Sixteen views are stored without checks. Several neighbouring parameters share a type, e.g.
     * email, password and twoFactorInput are all TextInputEditText and error, forgotLink, kicker
     * and title are all TextView. A call that swaps them still compiles but binds the wrong view.
     */
    public LoginPanelBinding(FrameLayout root, MaterialButton loginButton, LinearLayout credentialsGroup,
                             TextInputEditText email, TextView error, TextView forgotLink, LinearLayout formHost,
                             TextView kicker, TextInputEditText password, ProgressBar progress,
                             MaterialCheckBox remember, NestedScrollView scroll, TextView title,
                             TextInputEditText twoFactorInput, MaterialButton twoFactorCancel,
                             LinearLayout twoFactorGroup) {
        this.root = root;
        this.loginButton = loginButton;
        this.credentialsGroup = credentialsGroup;
        this.email = email;
        this.error = error;
        this.forgotLink = forgotLink;
        this.formHost = formHost;
        this.kicker = kicker;
        this.password = password;
        this.progress = progress;
        this.remember = remember;
        this.scroll = scroll;
        this.title = title;
        this.twoFactorInput = twoFactorInput;
        this.twoFactorCancel = twoFactorCancel;
        this.twoFactorGroup = twoFactorGroup;
    }
}
