package unnamed;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

/** The WebView client's way back to the activity. */
public class MainCallbacks implements PanelCallbacks {
    public final Object activity;

    public MainCallbacks(Object activity) {
        this.activity = activity;
    }

    /**
     * A main-frame or SSL failure: the splash goes. A busy login or forgot form shows the connection
     * message in its own panel, as when the network is lost; otherwise the connection error shows.
     */
    public void onLoadFailed() {
        MainActivity a = (MainActivity) activity;
        a.scheduleSplashHide(true);
        boolean formBusy = a.loginBusy || a.getForgotSubmitting();
        new ActivityAction(a, 1).invoke();
        if (!formBusy) a.showConnectionError(a.getString(R.string.connection_error_message));
    }
}
