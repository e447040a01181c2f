package unnamed;

/** androidx's own LifecycleOwner, so that view-tree lookups find ComponentDialog. */
public interface LifecycleOwner extends androidx.lifecycle.LifecycleOwner {
}
