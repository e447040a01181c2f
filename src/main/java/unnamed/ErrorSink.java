/*
 * An abstract error receiver with a capability query and an error callback.
 */
package unnamed;

public abstract class ErrorSink {
    public abstract boolean handlesErrors();

    public abstract void onError(Throwable error);
}
