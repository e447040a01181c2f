package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Kotlin helpers; not final, because CoroutineWrapper extends it. */
public class CollectionUtils {
    /** Kotlin's setOf: read-only, in insertion order. */
    public static Set<String> asSet(String[] items) {
        return SetsKt.setOf(items);
    }

    /** The suspend function ContinuationState resumes; no code starts it. */
    public static Object runSuspend(Object a, Object b, Object c, ContinuationState continuation) {
        return null;
    }
}
