/*
 * Wraps androidx SplashScreen. install() must run before attach(), because attach() uses the
 * SplashScreen that install() stores.
 */
package unnamed;

import android.app.Activity;

import androidx.core.splashscreen.SplashScreen;

/**
 * The splash screen before API 31, through androidx's SplashScreen; also the holder of the splash
 * panel's views (selector 16).
 */
public class SplashDelegate {
    public final Object activity;
    public final Object logo;
    public final Object panel;
    public SplashScreen.KeepOnScreenCondition keepOnScreenCondition;
    private SplashScreen splashScreen;

    public SplashDelegate(Activity activity) {
        this.activity = activity;
        this.logo = null;
        this.panel = null;
    }

    /**
     * The panel-holder form leaves activity null, so only the activity form can install a splash
     * screen.
     */
    public SplashDelegate(int selector, Object logo, Object panel) {
        this.activity = null;
        this.logo = logo;
        this.panel = panel;
    }

    public void install() {
        applyPostSplashTheme();
    }

    /**
     * installSplashScreen is meant to run early in the activity's onCreate, before the content
     * view is set.
     */
    public void applyPostSplashTheme() {
        splashScreen = SplashScreen.installSplashScreen((Activity) activity);
    }

    /**
     * The condition is also kept in a field for other code to read. The splash stays while it
     * returns true.
     */
    public void attach(SplashScreen.KeepOnScreenCondition condition) {
        keepOnScreenCondition = condition;
        splashScreen.setKeepOnScreenCondition(condition);
    }
}
