package unnamed;

/** The androidx Lifecycle.Event values ComponentDialog sends. */
public enum LifecycleEvent {
    ON_CREATE, ON_RESUME, ON_DESTROY
}
