package unnamed;

public final class LifecycleRegistry extends Lifecycle {
    public LifecycleRegistry(LifecycleOwner owner) {
        super(owner);
    }

    public void handleLifecycleEvent(LifecycleEvent event) {
        handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.valueOf(event.name()));
    }
}
