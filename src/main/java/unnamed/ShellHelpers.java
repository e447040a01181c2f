package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ShellHelpers {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
