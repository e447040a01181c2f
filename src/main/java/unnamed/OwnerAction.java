package unnamed;

/** 1: ComponentDialog's saved-state attach, which androidx's controller now does itself. */
public final class OwnerAction {
    public OwnerAction(int selector, ComponentDialog dialog) {
    }
}
