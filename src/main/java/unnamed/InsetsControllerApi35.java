package unnamed;

import android.view.Window;

public final class InsetsControllerApi35 extends InsetsControllerImpl {
    public InsetsControllerApi35(Window window) {
        super(window);
    }
}
