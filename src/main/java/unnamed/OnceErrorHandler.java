/*
 * Error sink that forwards only the first reported throwable to a callback. It uses an atomic
 * compare-and-swap on a volatile flag, so concurrent errors cannot invoke the callback twice.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OnceErrorHandler extends ErrorSink {
  private volatile int _invoked$volatile;
  public static final long invokedOffset;

  @Override
  public final boolean handlesErrors() {
    return true;
  }

  // Runs the callback only for the first error
  @Override
  public final void onError(Throwable throwable) {
    // The swap from 0 to 1 succeeds for exactly one caller; every later call sees 1 and returns
    // without invoking the callback.
    if (UnsafeAccess.unsafe
            .compareAndSwapInt(
                this,
                OnceErrorHandler.invokedOffset,
                0,
                1))
      this.callback.invoke(throwable);
  }

  public OnceErrorHandler(Function1<Throwable, Unit> callback) {
    this.callback = callback;
    this._invoked$volatile = 0;
  }

  static {
    try {
      // The field name string must match the declared field, or class initialization fails through
      // rethrow.
      invokedOffset = UnsafeAccess.unsafe
              .objectFieldOffset(OnceErrorHandler.class.getDeclaredField("_invoked$volatile"));
    } catch (Throwable thr) {
      throw rethrow(thr);
    }
  }

  public final Function1<Throwable, Unit> callback;

  // Rethrows the throwable unchanged without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
