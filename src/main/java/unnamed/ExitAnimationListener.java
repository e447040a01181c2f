package unnamed;

import androidx.core.splashscreen.SplashScreen;

/** The splash keep-on-screen condition. */
public interface ExitAnimationListener extends SplashScreen.KeepOnScreenCondition {
}
