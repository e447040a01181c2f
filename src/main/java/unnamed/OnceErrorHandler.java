package unnamed;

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
    if (UnsafeAccess.unsafe
            .compareAndSwapInt(
                this,
                OnceErrorHandler.invokedOffset,
                0,
                1))
      this.callback.invoke(throwable);
  }

  public OnceErrorHandler(Callback2 callback) {
    this.callback = callback;
    this._invoked$volatile = 0;
  }

  static {
    try {
      invokedOffset = UnsafeAccess.unsafe
              .objectFieldOffset(OnceErrorHandler.class.getDeclaredField("_invoked$volatile"));
    } catch (Throwable thr) {
      throw rethrow(thr);
    }
  }

  public final Callback2 callback;

  // Rethrows the throwable unchanged without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
