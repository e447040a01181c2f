/*
 * Serves as both a one-argument and a no-argument Kotlin function over one target; which method
 * runs depends on how the caller invokes it.
 */
package unnamed;

import com.veldetra.mobile.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** 1: page load progress to the progress bar; 4: the update check. */
public final class TaskAction implements Function1<Object, Object>, Function0<Object> {
    private final int selector;
    private final Object target;

    public TaskAction(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    /**
     * Casts target to MainActivity and progress to Integer; a null progress throws on unboxing.
     */
    @Override
    public Object invoke(Object progress) {
        ((MainActivity) target).binding.progressBar.setProgress((Integer) progress);
        return null;
    }

    /**
     * Casts target to UpdateInstaller, so this form needs one as its target.
     */
    @Override
    public Object invoke() {
        ((UpdateInstaller) target).checkForUpdate();
        return null;
    }
}
