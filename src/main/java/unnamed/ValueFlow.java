/*
 * Declares an interface with no members, usable only as a type for implementers.
 */
package unnamed;

public interface ValueFlow {
}
