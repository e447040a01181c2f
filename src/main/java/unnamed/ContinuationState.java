package unnamed;

public final class ContinuationState extends ContinuationFrame {
   public Throwable exception;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label, leaving its lower bits unchanged, before re-entering
      // runSuspend.
      this.label |= Integer.MIN_VALUE;
      return CollectionUtils.runSuspend((Object)null, (Object)null, (Object)null, this);
   }

   public ContinuationState(ContinuationTarget completion) {
      super(completion);
   }
}
