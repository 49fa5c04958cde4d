/*
 * Handles the outcome of one configuration request started by fetch, carrying the request's key
 * and its start time. On success it hands the body to a background task that merges it into
 * memory, announces the update, persists the merged configuration and stores the key as the new
 * version. A failure, or a null body, notifies fetch listeners with false. Both outcomes send a
 * timing analytics event and then clear the manager's active request so the next fetch may start.
 */
package app.sdk.remote.config;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;
import lib.core.base.common.support.util.PLog;
import app.core.network.http.request.CacheableRequest;
import ikil.ikiq.ikih.ikio.ikiq.ConfigEvents;
import app.sdk.common.util.thread.executor.TaskExecutor;

import java.io.File;

public final class UpdateCallback implements CacheableRequest.Callback<String> {
    public final long startTime;
    public final String key;

    public UpdateCallback(String key, long startTime) {
        this.key = key;
        this.startTime = startTime;
    }

    @Override
    public void onResponseSuccess(final String data, Object requestObject, boolean hitNetwork) {
        long waitTime;
        if (data != null) {
            PLog.log("config", "update config succ! data = " + data);

            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    // 1、更新内存
                    RemoteConfigManager.INSTANCE.updateRemoteConfig(data);
                    // 2、通知更新
                    ConfigEvents.listener.onUpdated(data);
                    // 3、写入缓存，包含最新的已修改的配置
                    File config = RemoteConfigManager.getCacheFileOf(RemoteConfigManager.INSTANCE);
                    // The cache receives the whole merged map, not just this response, so sections
                    // missing from the response survive a restart.
                    if (config != null) {
                        String cacheJson = RemoteConfigManager.getGson().toJson(RemoteConfigManager.getRemoteConfig(RemoteConfigManager.INSTANCE));
                        ConfigFileUtils.writeText(cacheJson, config);
                    }
                    // 4、更新签名
                    RemoteConfigManager.setVersion(RemoteConfigManager.INSTANCE, key);
                    // The version is saved only after memory and cache are updated. A later fetch
                    // whose key equals it sends per-section utimes.
                    File signature = RemoteConfigManager.getSignatureFileOf(RemoteConfigManager.INSTANCE);
                    if (signature != null) {
                        ConfigFileUtils.writeText(RemoteConfigManager.getVersion(RemoteConfigManager.INSTANCE), signature);
                    }
                }
            }
            );

            // Wait time runs from fetch to this callback; the background merge may still be
            // running when it is taken.
            waitTime = System.currentTimeMillis() - startTime;

            ParamsBuilder successEvent = ParamsLocator.getParams("config_request_succ");
            successEvent.add("wait_time", String.valueOf(waitTime));
            successEvent.add("vid_size", String.valueOf(data.length()));
            successEvent.commit();
        } else {
            // A null body is treated as a failure even though the transport reported success.
            PLog.warn("config", "update config succ! but data is empty！！！");
            ConfigEvents.listener.onFailed();

            RemoteConfigManager.INSTANCE.notifyFailure();

            waitTime = System.currentTimeMillis() - startTime;

            ParamsBuilder failEvent = ParamsLocator.getParams("config_request_fail");
            failEvent.add("wait_time", String.valueOf(waitTime));
            failEvent.add("reason", "data_empty");
            failEvent.commit();
        }

        // Clearing this ends the in-flight guard that fetch checks.
        RemoteConfigManager.setActiveRequest(RemoteConfigManager.INSTANCE, (StringConfigParser) null);
    }

    @Override
    public void onResponseFailure(Exception e, Object requestObject) {
        PLog.error("config", "update config fail", e);
        ConfigEvents.listener.onFailed();

        RemoteConfigManager.INSTANCE.notifyFailure();

        long waitTime = System.currentTimeMillis() - startTime;

        ParamsBuilder failEvent = ParamsLocator.getParams("config_request_fail");
        failEvent.add("wait_time", String.valueOf(waitTime));
        failEvent.add("reason", "request_error_" + (e != null ? e.toString() : null));
        failEvent.commit();

        RemoteConfigManager.setActiveRequest(RemoteConfigManager.INSTANCE, (StringConfigParser) null);
    }
}
