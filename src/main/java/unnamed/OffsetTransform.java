/*
 * Pairs an integer offset with another Transformable; both are stored unchanged.
 */
package unnamed;

public final class OffsetTransform implements Transformable {
    public final int offset;
    public final Transformable transform;

    public OffsetTransform(int offset, Transformable transform) {
        this.offset = offset;
        this.transform = transform;
    }
}
