package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** What ServiceFactory builds; no code reads its parts, so it keeps none. */
public final class ServiceRuntime {
    public ServiceRuntime(Context context, PrefsStore prefs, ServiceComponent client, CachedProvider cache,
            Executor executor, ServiceComponent dispatcher, IndexedSupplier wallClock, IndexedSupplier uptimeClock,
            ServiceComponent backend) {
    }
}
