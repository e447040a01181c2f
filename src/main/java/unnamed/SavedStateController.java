package unnamed;

import android.os.Bundle;

/** androidx's SavedStateRegistryController does the work. */
public final class SavedStateController {
    public final SavedStateSupport support;
    public final SavedStateRegistry registry;

    public SavedStateController(SavedStateSupport support) {
        this.support = support;
        this.registry = new SavedStateRegistry(support.getSavedStateRegistry());
    }

    public void restore(Bundle state) {
        support.controller.performRestore(state);
    }

    public void save(Bundle state) {
        support.controller.performSave(state);
    }
}
