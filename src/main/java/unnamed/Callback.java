package unnamed;

/** The result callback that TokenShutdownContinuation extends. */
public abstract class Callback {
    public abstract void onError(Throwable error);

    public abstract void onSuccess(ResultValue result);
}
