package unnamed;

/**
 * Adds no members of its own; everything comes from SuspendFunctions.
 */
public final class CoroutineWrapper extends SuspendFunctions {
}
