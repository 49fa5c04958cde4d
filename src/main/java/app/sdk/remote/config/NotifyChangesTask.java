/*
 * Task posted to a handler. It tells every fetch listener the fetch succeeded, then fires the
 * function listeners for each changed entry.
 */
package app.sdk.remote.config;

import sdk.base.module.config.setting.BooleanCallback;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

// 通知拉取成功，并逐个通知有变化的功能配置
public final class NotifyChangesTask implements Runnable {
    @Override
    public final void run() {
        // Iterating a copy lets listeners register or remove others while they are being called.
        Iterator iterator = CollectionsKt.toList((Iterable) RemoteConfigManager.getFetchListenersOf(RemoteConfigManager.INSTANCE)).iterator();

        while (iterator.hasNext()) {
            ((BooleanCallback) iterator.next()).onResult(true);
        }

        // The two lists are parallel: index i pairs a section with a function. Both are filled
        // together, so one size drives the loop.
        if (!this.functionKeys.isEmpty()) {
            int i = 0;

            for (int size = this.sectionKeys.size(); i < size; ++i) {
                RemoteConfigManager.notifyFunctionListenersOf(RemoteConfigManager.INSTANCE, (String) this.sectionKeys.get(i), (String) this.functionKeys.get(i));
            }
        }

    }

    public NotifyChangesTask(List functionKeys, List sectionKeys) {
        this.functionKeys = functionKeys;
        this.sectionKeys = sectionKeys;
    }

    public final List functionKeys;
    public final List sectionKeys;
}
