/*
 * Holds the label, result and exception of a suspended SuspendFunctions.runSuspend call, and
 * re-enters that call when resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
   public Throwable exception;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label and keeps its lower bits before re-entering runSuspend.
      this.label |= Integer.MIN_VALUE;
      return SuspendFunctions.runSuspend(null, null, null, this);
   }

   public ContinuationState(Continuation<Object> completion) {
      super(completion);
   }
}
