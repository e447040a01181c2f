package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.io.TextStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/** Unrelated small helpers: Kotlin's coerceIn/readText/isWhitespace, the login and forgot page tests, receivers, assets. */
public final class StreamUtils {
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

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

    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    /** Exported, so that DownloadManager's broadcast reaches the receiver on API 33+. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return TextStreamsKt.readText(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
}
