package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

/** The login and forgot page tests, and the bundled assets. */
public final class StreamUtils {
    /** A path of "/login", or one ending in "/login" or "/login.php". */
    public static boolean isLoginPage(String url) {
        String path = lowerPath(url);
        return path != null && (path.endsWith("/login") || path.endsWith("/login.php"));
    }

    /** A path containing "forgot" (the panel's forgot-password page). */
    public static boolean isForgotPage(String url) {
        String path = lowerPath(url);
        return path != null && path.contains("forgot");
    }

    private static String lowerPath(String url) {
        if (url == null || StringsKt.isBlank(url)) return null;
        String path = Uri.parse(url).getPath();
        return path == null ? null : path.toLowerCase(Locale.ROOT);
    }

    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return TextStreamsKt.readText(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
}
