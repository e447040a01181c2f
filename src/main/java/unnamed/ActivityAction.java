package unnamed;

import android.webkit.CookieManager;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

import kotlin.jvm.functions.Function0;

/**
 * The activity's actions: 0 network back, 1 network lost, 2 forgot swipe back, 3 the export store,
 * 4 login swipe back, 5 end of the logout wipe.
 */
public final class ActivityAction implements Function0<Object>, NavigationCallback {
    private final MainActivity activity;
    private final int selector;

    public ActivityAction(MainActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        MainActivity a = activity;
        switch (selector) {
            case 0:
                if (a.errorShown) a.reloadPage();
                break;
            case 1:
                if (a.loginBusy) {
                    a.setLoginBusy(false);
                    a.showLoginError(a.getString(R.string.connection_error_message));
                }
                if (a.getForgotSubmitting()) {
                    a.setForgotBusy(false);
                    a.showForgotError(a.getString(R.string.connection_error_message));
                }
                break;
            case 2:
                a.openLoginPage();
                break;
            case 3:
                return new ExportStore(a);
            case 4:
                if (a.twoFactorMode) {
                    a.cancelTwoFactor();
                } else {
                    a.loginPending = false;
                    a.setLoginBusy(false);
                    a.hideLoginPanel(false);
                    a.showWelcomePanel();
                }
                break;
            default:
                // The session is gone: the login page is loaded again so its form gets a fresh session.
                CookieManager.getInstance().flush();
                a.binding.webView.reload();
                break;
        }
        return null;
    }

    @Override
    public void onSwipe() {
        invoke();
    }
}
