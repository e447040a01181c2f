package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value built once, on first use from any thread. */
public final class SynchronizedLazy {
    private final Lazy<?> lazy;

    public SynchronizedLazy(Function0<?> initializer) {
        lazy = LazyKt.lazy(initializer);
    }

    public Object get() {
        return lazy.getValue();
    }
}
