/*
 * Adapts a Kotlin no-argument function to Runnable; run invokes it and drops its result.
 */
package app.core.logic;

public final class InvokeRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 action;

    public InvokeRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
