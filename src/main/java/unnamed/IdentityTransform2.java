package unnamed;

/**
 * Returns the given flow itself, unchanged.
 */
public final class IdentityTransform2
        implements FlowTransform {

    public IdentityTransform2() {
    }

    @Override
    public final ValueFlow transform(ValueFlow flow) {
        return flow;
    }
}
