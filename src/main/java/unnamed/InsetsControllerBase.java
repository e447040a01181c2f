package unnamed;

import android.view.Window;

public final class InsetsControllerBase extends InsetsControllerImpl {
    public InsetsControllerBase(Window window) {
        super(window);
    }
}
