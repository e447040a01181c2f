package unnamed;

/** Holds the suspend function ContinuationState resumes; not final, because CoroutineWrapper extends it. */
public class SuspendFunctions {
    /** The suspend function ContinuationState resumes; no code starts it. */
    public static Object runSuspend(Object a, Object b, Object c, ContinuationState continuation) {
        return null;
    }
}
