/*
 * Task posted to a handler that reports a failed or skipped fetch. It calls every registered fetch
 * listener with false, iterating the live listener list directly.
 */
package app.sdk.remote.config;

import sdk.base.module.config.setting.BooleanCallback;

import java.util.Iterator;

public final class NotifyFalseTask implements Runnable {
    @Override
    public final void run() {
        Iterator iterator = RemoteConfigManager.getFetchListenersOf(RemoteConfigManager.INSTANCE).iterator();

        while (iterator.hasNext()) {
            ((BooleanCallback) iterator.next()).onResult(false);
        }

    }

    public static final NotifyFalseTask INSTANCE = new NotifyFalseTask();
}
