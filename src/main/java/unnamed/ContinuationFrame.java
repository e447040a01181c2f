package unnamed;

/** Kotlin's ContinuationImpl does the work. */
public abstract class ContinuationFrame extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationFrame(ContinuationTarget completion) {
        super(completion);
    }
}
