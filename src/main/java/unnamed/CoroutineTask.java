/*
 * A task that takes two arguments and a continuation and returns an object.
 */
package unnamed;

public interface CoroutineTask {
    Object execute(Object first, Object second, ResumableContinuation continuation);
}
