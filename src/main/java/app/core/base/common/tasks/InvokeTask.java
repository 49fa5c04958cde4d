/*
 * Adapts a Kotlin no-argument function to Runnable, invoking it on every run and discarding the
 * returned value.
 */
package app.core.base.common.tasks;

import kotlin.jvm.functions.Function0;

public final class InvokeTask implements Runnable {
    public final Function0<?> function;

    public InvokeTask(Function0<?> lambda) {
        this.function = lambda;
    }

    @Override
    public final void run() {
        function.invoke();
    }
}
