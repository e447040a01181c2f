/*
 * Builds a new ServiceRuntime on every get call from the provider fields, which must all be set
 * first. Two IndexedSupplier arguments are made fresh each time with fixed indices.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ServiceFactory
        implements InstanceProvider {

    public Object contextProvider;
    public Object prefsProvider;
    public Object clientProvider;
    public Object cacheProvider;
    public Object executorProvider;
    public Object dispatcherProvider;
    public Object backendProvider;

    @Override
    public Object get() {
        // Providers are read in argument order; a null field throws NullPointerException and a
        // field of the wrong type throws ClassCastException before construction.
        return new ServiceRuntime(
                (Context) ((InstanceProvider) this.contextProvider).get(),
                (PrefsStore) ((InstanceProvider) this.prefsProvider).get(),
                (ServiceComponent) ((InstanceProvider) this.clientProvider).get(),
                (CachedProvider) ((CachedProvider) this.cacheProvider).get(),
                (Executor) ((InstanceProvider) this.executorProvider).get(),
                (ServiceComponent) ((InstanceProvider) this.dispatcherProvider).get(),
                new IndexedSupplier(14),
                new IndexedSupplier(9),
                (ServiceComponent) ((InstanceProvider) this.backendProvider).get()
        );
    }
}
