package unnamed;

/** The lifecycle type ComponentDialog hands out: androidx's LifecycleRegistry does the work. */
public class Lifecycle extends androidx.lifecycle.LifecycleRegistry {
    public Lifecycle(androidx.lifecycle.LifecycleOwner owner) {
        super(owner);
    }
}
