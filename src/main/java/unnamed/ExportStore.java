/*
 * Tracks the JS bridge's exports in progress by key in a concurrent map and copies finished files
 * into public Downloads. On API 29 and up it inserts a pending MediaStore Downloads row, writes
 * the file into it, then clears the pending flag. On failure it deletes the row and returns false.
 * Older versions write straight into the public Downloads directory under a free name and ask the
 * media scanner to index the file.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/** The JS bridge's exports in progress, and their copy into the public Downloads. */
public final class ExportStore {
    public final Context context;
    // Bridge calls run on the JavaBridge thread.
    public final ConcurrentHashMap<String, ExportFile> pending = new ConcurrentHashMap<>();

    public ExportStore(Context context) {
        // The application context is kept, so the store does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    /** Closes and deletes the export's cache file. Never throws: callers are catch blocks. */
    public static void discard(ExportFile f) {
        try {
            f.stream.close();
        } catch (Exception ignored) {
        }
        // The export is marked closed even if close threw, so the entry is not treated as writable
        // again.
        f.closed = true;
        try {
            f.file.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * This returns false when the MediaStore row can't be created or written. IOException can only
     * escape on the pre-29 path.
     */
    public boolean saveToDownloads(File src, String displayName, String mime) throws IOException {
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // IS_PENDING=1 keeps the entry hidden from other apps until the copy is done.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            try {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    copy(src, out);
                }
                values.clear();
                // Clearing IS_PENDING publishes the finished file.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
                return true;
            } catch (Exception e) {
                // On a failed write the half-written entry is deleted, so Downloads never shows a
                // partial file.
                resolver.delete(uri, null, null);
                return false;
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The mkdirs result is not checked, and a missing directory surfaces as an IOException
        // from the stream below.
        dir.mkdirs();
        // "a.pdf", then "a (1).pdf", "a (2).pdf", ...
        int dot = displayName.lastIndexOf('.');
        // If "a.pdf" already exists, the loop below tries "a (1).pdf", then "a (2).pdf". For
        // ".env", dot is 0, so the whole name is the base and the next try is ".env (1)".
        String base = dot > 0 ? displayName.substring(0, dot) : displayName;
        String ext = dot > 0 ? displayName.substring(dot) : "";
        File dest = new File(dir, displayName);
        for (int i = 1; dest.exists(); i++) dest = new File(dir, base + " (" + i + ")" + ext);
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(src, out);
        }
        // Scanning makes the new file visible to apps that read the media index.
        MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, new String[]{mime}, null);
        return true;
    }

    private static void copy(File src, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            byte[] buf = new byte[8192];
            // Data is copied in 8 KB chunks until read returns -1. The caller owns and closes out.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
