package unnamed;

/** Holds ComponentDialog's androidx registry (androidx's class is final). */
public final class SavedStateRegistry {
    public final androidx.savedstate.SavedStateRegistry registry;

    public SavedStateRegistry(androidx.savedstate.SavedStateRegistry registry) {
        this.registry = registry;
    }
}
