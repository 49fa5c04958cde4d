/*
 * Wraps a Kotlin no-argument function as a Runnable; each run calls it once and ignores its
 * result.
 */
package app.core.base.common.tasks;

import kotlin.jvm.functions.Function0;

public final class DeferredInvokeTask implements Runnable {
    public final Function0<?> function;

    public DeferredInvokeTask(Function0<?> lambda) {
        this.function = lambda;
    }

    @Override
    public final void run() {
        function.invoke();
    }
}
