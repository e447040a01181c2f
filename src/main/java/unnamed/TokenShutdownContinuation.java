/*
 * Wraps a Callback so that the executor is shut down once the delegate's onSuccess or onError
 * returns or throws. Shutdown lets queued tasks finish but refuses new ones, and any delegate
 * exception still propagates.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class TokenShutdownContinuation extends Callback {
   public final Callback delegate;
   public final ThreadPoolExecutor executor;

   public TokenShutdownContinuation(Callback delegate, ThreadPoolExecutor executor) {
      this.delegate = delegate;
      this.executor = executor;
   }

   @Override
   public final void onError(Throwable error) {
      ThreadPoolExecutor executor = this.executor;

      try {
         this.delegate.onError(error);
      } finally {
         executor.shutdown();
      }

   }

   @Override
   public final void onSuccess(ResultValue result) {
      ThreadPoolExecutor executor = this.executor;

      try {
         this.delegate.onSuccess(result);
      } finally {
         executor.shutdown();
      }

   }
}
