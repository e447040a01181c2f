/*
 * Holds direct references to the views of the main layout, including the nested forgot, login and
 * welcome panel bindings. The constructor only stores what it is given, so every field is final
 * and set exactly once.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of activity_main. */
public final class ActivityPanelBinding {
    public final FrameLayout root;
    /**
     * errorContainer, errorMessage and retryButton together form the page error view.
     */
    public final LinearLayout errorContainer;
    public final TextView errorMessage;
    /**
     * forgot, login and welcome are nested bindings for the native panels drawn over the WebView.
     */
    public final ForgotPanelBinding forgot;
    public final LoginPanelBinding login;
    public final TargetHolder pageLoading;
    public final ProgressBar progressBar;
    public final MaterialButton retryButton;
    public final SplashDelegate splash;
    /**
     * The page view that ChromeCallback, ClickAction, ActivityAction and BackCallback load URLs
     * into or navigate.
     */
    public final WebView webView;
    public final WelcomeBinding welcome;

    public ActivityPanelBinding(FrameLayout root, LinearLayout errorContainer, TextView errorMessage,
                                ForgotPanelBinding forgot, LoginPanelBinding login, TargetHolder pageLoading,
                                ProgressBar progressBar, MaterialButton retryButton, SplashDelegate splash,
                                WebView webView, WelcomeBinding welcome) {
        this.root = root;
        this.errorContainer = errorContainer;
        this.errorMessage = errorMessage;
        this.forgot = forgot;
        this.login = login;
        this.pageLoading = pageLoading;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.splash = splash;
        this.webView = webView;
        this.welcome = welcome;
    }
}
