/*
 * A shared cached thread pool that creates threads on demand and reuses idle ones.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackgroundExecutors {
    public static final Executor io = Executors.newCachedThreadPool();
}
