/*
 * Runs a Kotlin Function0 as a Runnable and discards its result; the selector does not change
 * behaviour.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class RunnableAdapter implements Runnable {
    private final int selector;
    private final Function0<?> task;

    public RunnableAdapter(int selector, Function0<?> task) {
        this.selector = selector;
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
