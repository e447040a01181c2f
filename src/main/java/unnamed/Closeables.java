package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closeables {
    /** Closes; a close failure is added to cause when there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
