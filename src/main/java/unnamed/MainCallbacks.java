package unnamed;

import com.veldetra.mobile.MainActivity;
import com.veldetra.mobile.R;

/** The WebView client's way back to the activity. */
public class MainCallbacks implements PanelCallbacks {
    public final Object activity;

    public MainCallbacks(Object activity) {
        this.activity = activity;
    }

    /** A main-frame or SSL failure: the splash goes and the connection error shows. */
    public void onLoadFailed() {
        MainActivity a = (MainActivity) activity;
        a.scheduleSplashHide(true);
        a.setLoginBusy(false);
        a.setForgotBusy(false);
        a.showConnectionError(a.getString(R.string.connection_error_message));
    }
}
