/*
 * Routes taps on the native panels to MainActivity actions by selector. Selectors 3 and 4 share
 * one action, and any selector above 6 cancels two-factor.
 */
package unnamed;

import android.view.View;

import com.veldetra.mobile.MainActivity;

/**
 * 0 retry, 1 forgot submit, 2 forgot back to login, 3 and 4 welcome login, 5 login submit,
 * 6 forgot-password link, 7 cancel 2FA.
 */
public final class ClickAction implements View.OnClickListener {
    private final MainActivity activity;
    private final int selector;

    public ClickAction(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onClick(View view) {
        switch (selector) {
            case 0:
                activity.reloadPage();
                break;
            case 1:
                activity.submitForgotPassword();
                break;
            case 2:
                activity.openLoginPage();
                break;
            case 3:
            case 4:
                activity.openLoginUrl();
                break;
            case 5:
                activity.submitLogin();
                break;
            case 6:
                // While a login request is running, the forgot-password link does nothing.
                if (activity.loginBusy) return;
                activity.showForgotPanel();
                // The native forgot panel is shown first, and then the WebView loads the matching
                // page behind it.
                activity.binding.webView.loadUrl("https://panel.menuhub.example/forgot_password.php");
                break;
            default:
                activity.cancelTwoFactor();
                break;
        }
    }
}
