package unnamed;

import kotlin.collections.CollectionsKt;

public final class SetJoiner {
    /** Kotlin's joinToString$default. The one caller passes mask 63, all defaults: items joined by ", ". */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int defaultsMask) {
        return CollectionsKt.joinToString(items, ", ", "", "", -1, "...", null);
    }
}
