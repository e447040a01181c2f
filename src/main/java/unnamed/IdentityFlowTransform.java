/*
 * Passes each flow through unchanged, as a no-op FlowTransform.
 */
package unnamed;

public final class IdentityFlowTransform
        implements FlowTransform {

    public IdentityFlowTransform() {
    }

    @Override
    public final ValueFlow transform(ValueFlow flow) {
        return flow;
    }
}
