package unnamed;

import androidx.collection.LruCache;

public class BoundedStore extends LruCache<Object, Object> {
    public BoundedStore(int maxSize) {
        super(maxSize);
    }
}
