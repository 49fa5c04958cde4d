/*
 * Background startup step that loads the last saved configuration and signature from disk into the
 * shared manager state, then marks initialization done and wakes any waiting thread. The parsed
 * cache replaces the in-memory sections under the manager lock, and the per-function cache is
 * dropped so later lookups rebuild from the new data. An empty file, or one that fails to parse,
 * leaves memory untouched.
 */
package app.sdk.remote.config;

import lib.core.base.common.support.util.PLog;
import ikil.ikiq.ikih.ikio.ikiq.ConfigEvents;

import java.io.File;
import java.util.Map;

public final class InitTask implements Runnable {
    @Override
    public final void run() {
        PLog.log("config", "background init");
        // 从文件缓存中读取
        File file = RemoteConfigManager.getCacheFileOf(RemoteConfigManager.INSTANCE);
        String content;
        Map config;
        if (file != null && file.exists()) {
            content = ConfigFileUtils.readText(file);
            boolean isEmpty = content.length() == 0;
            if (!isEmpty) {
                config = RemoteConfigManager.parseConfigOf(RemoteConfigManager.INSTANCE, content);
                isEmpty = config == null || config.isEmpty();
                if (!isEmpty) {
                    synchronized (RemoteConfigManager.getLock(RemoteConfigManager.INSTANCE)) {
                        RemoteConfigManager.getRemoteConfig(RemoteConfigManager.INSTANCE).clear();
                        RemoteConfigManager.getRemoteConfig(RemoteConfigManager.INSTANCE).putAll(config);
                        RemoteConfigManager.getFunctionCache(RemoteConfigManager.INSTANCE).clear();
                    }

                    RemoteConfigManager.refreshTimestamps(RemoteConfigManager.INSTANCE);
                }
            }
        }

        file = RemoteConfigManager.getSignatureFileOf(RemoteConfigManager.INSTANCE);
        if (file != null && file.exists()) {
            content = ConfigFileUtils.readText(file);
            RemoteConfigManager.setVersion(RemoteConfigManager.INSTANCE, content);
        }

        // The flag is set before the condition is opened, so later callers skip blocking. The
        // condition is opened even when neither file exists, so waiting threads are released on a
        // first run too.
        RemoteConfigManager.setInitialized(RemoteConfigManager.INSTANCE, true);
        RemoteConfigManager.getInitLock(RemoteConfigManager.INSTANCE).open();
        ConfigEvents.listener.onReady();
    }

    public static final InitTask INSTANCE = new InitTask();
}
