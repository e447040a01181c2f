package unnamed;

import androidx.savedstate.SavedStateRegistryController;

/** Presents ComponentDialog to androidx's SavedStateRegistryController as its owner. */
public final class SavedStateSupport implements androidx.savedstate.SavedStateRegistryOwner {
    public final ComponentDialog owner;
    public final SavedStateRegistryController controller;

    /** The controller attaches its own Recreator, which is what onAttach does. */
    public SavedStateSupport(ComponentDialog owner, OwnerAction onAttach) {
        this.owner = owner;
        this.controller = SavedStateRegistryController.create(this);
    }

    @Override
    public androidx.lifecycle.Lifecycle getLifecycle() {
        return owner.getLifecycle();
    }

    @Override
    public androidx.savedstate.SavedStateRegistry getSavedStateRegistry() {
        return controller.getSavedStateRegistry();
    }
}
