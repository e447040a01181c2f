package unnamed;

import java.io.File;
import java.io.FileOutputStream;

/** One export in progress: its cache file and stream. PanelJsBridge locks on it. */
public final class ExportFile {
    public final String fileName;
    public final String mimeType;
    public final File file;
    public final FileOutputStream stream;
    public boolean closed;
    public long bytesWritten;

    public ExportFile(String fileName, String mimeType, File file, FileOutputStream stream) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.file = file;
        this.stream = stream;
    }
}
