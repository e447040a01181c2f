package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

/** Edge-to-edge: the window no longer fits its content inside the system bars. */
public final class WindowHelper {
    public static void applyEdgeToEdgeApi35(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public static void applyEdgeToEdgeApi30(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
