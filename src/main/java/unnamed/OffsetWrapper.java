/*
 * Wraps transforms so they are shifted by the negated host offset, returning identity transforms
 * unwrapped.
 */
package unnamed;

public final class OffsetWrapper {
  public Transformable wrapWithOffset(Transformable transform) {
    return transform instanceof IdentityTransform ? transform
            : new OffsetTransform(-this.host.getOffset(), transform);
  }

  public OffsetWrapper(MenuHost host) {
    super();
    this.host = host;
  }

  public final MenuHost host;
}
