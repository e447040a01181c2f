package unnamed;

import kotlin.coroutines.Continuation;

/** Kotlin's Continuation. */
public interface ContinuationTarget extends Continuation<Object> {
}
