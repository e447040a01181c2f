package unnamed;

/**
 * Adds no members of its own; everything comes from CollectionUtils.
 */
public final class CoroutineWrapper extends CollectionUtils {
}
