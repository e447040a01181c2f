/*
 * Holds the suspended state of CoroutineTask.execute between resumptions: the label, saved locals,
 * iterator and latest result.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation
        extends ContinuationImpl {

    public ResumableContinuation(CoroutineTask stateMachine, ContinuationImpl completion) {
        super(completion);
        this.stateMachine = stateMachine;

    }

    public int label;
    public Serializable savedState;
    public Object result;
    public final CoroutineTask stateMachine;
    public Iterator iterator;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells execute that this call resumes this frame rather than
        // starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.stateMachine.execute(null, null, this);
    }
}
