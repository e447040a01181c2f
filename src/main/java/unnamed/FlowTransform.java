/*
 * Maps one ValueFlow to another; IdentityFlowTransform returns its input unchanged.
 */
package unnamed;

public interface FlowTransform {
    ValueFlow transform(ValueFlow flow);
}
