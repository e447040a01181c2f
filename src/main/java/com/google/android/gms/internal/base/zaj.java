package com.google.android.gms.internal.base;

import androidx.collection.LruCache;

public final class zaj extends LruCache<Object, Object> {
    public zaj() {
        // The 10 passed here is the only setting this subclass adds to LruCache.
        super(10);
    }
}
