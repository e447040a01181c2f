/*
 * A SplashDelegate subclass that only passes its activity up to the superclass.
 */
package unnamed;

import android.app.Activity;

public class BaseSplashController extends SplashDelegate {
    public BaseSplashController(Activity activity) {
        super(activity);
    }
}
