/*
 * Immutable record pairing a RouteOwner with a RouteTarget at an integer priority.
 */
package unnamed;

public final class RouteBinding {

    public final RouteOwner owner;

    public final RouteTarget target;

    public final int priority;

    public RouteBinding(RouteOwner owner, RouteTarget target, int priority) {
        this.owner = owner;
        this.target = target;
        this.priority = priority;
    }
}
