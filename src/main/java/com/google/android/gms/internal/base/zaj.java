package com.google.android.gms.internal.base;

import unnamed.BoundedStore;

public final class zaj extends BoundedStore {
    public zaj() {
        // The 10 passed here is the only setting this subclass adds to BoundedStore.
        super(10);
    }
}
