package unnamed;

import android.view.Window;

public final class InsetsControllerApi26 extends InsetsControllerImpl {
    public InsetsControllerApi26(Window window) {
        super(window);
    }
}
