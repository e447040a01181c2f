package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.veldetra.mobile.MainActivity;

/** Back: forgot to login, login to welcome (or out of 2FA), then WebView history, else the system default. */
public final class BackCallback extends OnBackPressedCallback {
    private final MainActivity activity;

    public BackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        MainActivity a = activity;
        if (a.getForgotVisible()) {
            a.openLoginPage();
        } else if (a.getLoginVisible()) {
            new ActivityAction(a, 4).onSwipe();
        } else if (!a.getWelcomeVisible() && a.binding.webView.canGoBack()) {
            a.binding.webView.goBack();
        } else {
            setEnabled(false);
            a.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
