/*
 * Marker subtype of Transformable that declares no methods of its own.
 */
package unnamed;

public interface IdentityTransform extends Transformable {
}
