/*
 * Runnable wrapper around a Kotlin no-argument function, used by AdHelper to hand reward-ad
 * callbacks to RewardAdManager; run drops the result.
 */
package app.core.logic.manager;

public final class CallbackRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 action;

    public CallbackRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
