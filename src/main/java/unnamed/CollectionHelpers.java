package unnamed;

import kotlin.collections.CollectionsKt;

public final class CollectionHelpers {
    /** The size of a collection, else 10. */
    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
