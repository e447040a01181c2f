package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/** Hands links the WebView does not keep to other apps. */
public final class ExternalLinkOpener {
    /** Never throws: callers sit in WebViewClient callbacks and catch nothing. */
    public static void open(Context ctx, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
            // No app takes the link: nothing opens.
        }
    }

    public static boolean isExternalScheme(Uri uri) {
        String scheme = uri.getScheme();
        String s = scheme != null ? scheme.toLowerCase(Locale.ROOT) : "";
        return s.equals("tel") || s.equals("mailto") || s.equals("whatsapp") || s.equals("market");
    }
}
