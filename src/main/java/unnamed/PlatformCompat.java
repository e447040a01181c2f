package unnamed;

import android.view.WindowInsets;

public final class PlatformCompat {
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
