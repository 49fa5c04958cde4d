/*
 * Keeps a two-level remote configuration, section name → function name → JSON element, loaded from
 * a local cache at startup and refreshed from a server. init records the setting and file
 * locations, then runs the startup task. fetch and getFunction block until that task opens the
 * init condition, so calling them before init waits indefinitely. fetch starts at most one request
 * at a time; its callback merges the response through updateRemoteConfig, which records changed
 * entries and posts listener notifications through a handler. The lock guards the section map and
 * the per-function cache, and every change to the section map also clears that cache.
 */
package app.sdk.remote.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.ConditionVariable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;
import lib.core.base.common.support.util.PLog;
import sdk.base.module.config.setting.KeyProvider;
import sdk.base.module.config.setting.ResultCallback;
import sdk.base.module.config.setting.ConfigSetting;
import sdk.base.module.config.setting.BooleanCallback;
import core.sdk.base.tools.system.NetworkUtils;
import app.sdk.common.util.thread.executor.TaskExecutor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 远程配置管理：从本地缓存加载配置，并从服务端拉取更新。
 */
public final class RemoteConfigManager {

    public static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    /**
     * Location of the file holding the key of the last applied update; null until init runs.
     */
    public static File signatureFile;
    /**
     * Location of the JSON cache of the merged configuration; null until init runs.
     */
    public static File cacheFile;

    @SuppressLint("StaticFieldLeak")
    public static ConfigSetting currentSetting;
    public static final Gson gson = new Gson();

    /**
     * Non-null while a request is in flight, and fetch returns early then. The update callback
     * resets it on both success and failure.
     */
    public static StringConfigParser activeRequest;
    /**
     * Closed until the startup task opens it; fetch and getFunction block on it while initialized
     * is false.
     */
    public static ConditionVariable initLock = new ConditionVariable();
    public static volatile boolean initialized = false;

    /**
     * Guards remoteConfig and functionCache.
     */
    public static Object lock = new Object();

    /**
     * Maps section name → function name → raw JSON value. An update replaces the sections it
     * contains whole; sections are removed only by clear or by the startup load.
     */
    public static HashMap<String, Map<String, JsonElement>> remoteConfig = new HashMap<>();
    /**
     * Per-section cache of the wrapper objects built by getFunction. It is emptied whenever
     * remoteConfig changes, so wrappers are rebuilt from current data.
     */
    public static final HashMap<String, HashMap<String, RemoteConfigSection>> functionCache = new HashMap<>();
    /**
     * Function listeners keyed by section name joined to function name with no separator, for
     * example "ui" and "dark" give "uidark". Created on first use.
     */
    public static final Lazy functionUpdateListeners$delegate = LazyKt.lazy(HashMapFactory.INSTANCE);
    public static final Lazy fetchListeners$delegate = LazyKt.lazy(ArrayListFactory.INSTANCE);
    /**
     * Key of the last applied update, loaded from the signature file. fetch compares the key
     * provider's value with it.
     */
    public static String version = "";

    // 供后台任务与回调访问内部状态的静态入口
    public static final File getSignatureFileOf(RemoteConfigManager manager) {
        return signatureFile;
    }

    public static final Object getLock(RemoteConfigManager manager) {
        return lock;
    }

    public static final ArrayList getFetchListenersOf(RemoteConfigManager manager) {
        return manager.getFetchListeners();
    }

    public static final ConditionVariable getInitLock(RemoteConfigManager manager) {
        return initLock;
    }

    public static final HashMap getFunctionCache(RemoteConfigManager manager) {
        return functionCache;
    }

    public static final HashMap getRemoteConfig(RemoteConfigManager manager) {
        return remoteConfig;
    }

    public static final File getCacheFileOf(RemoteConfigManager manager) {
        return cacheFile;
    }

    public static final String getVersion(RemoteConfigManager manager) {
        return version;
    }

    public static final void refreshTimestamps(RemoteConfigManager manager) {
        manager.computeMaxTimestamp();
    }

    public static final void notifyFunctionListenersOf(RemoteConfigManager manager, String sectionKey, String functionKey) {
        manager.notifyFunctionListeners(sectionKey, functionKey);
    }

    public static final void setVersion(RemoteConfigManager manager, String newVersion) {
        version = newVersion;
    }

    public static final Gson getGson() {
        return gson;
    }

    public static final Map parseConfigOf(RemoteConfigManager manager, String jsonValue) {
        return manager.parseConfig(jsonValue);
    }

    public static final void setActiveRequest(RemoteConfigManager manager, StringConfigParser request) {
        activeRequest = request;
    }

    public static final void setInitialized(RemoteConfigManager manager, boolean value) {
        initialized = value;
    }

    public final ConfigSetting getSetting() {
        return currentSetting;
    }

    /**
     * 配置被更新
     *
     * @param sectionKey  模块名称
     * @param functionKey 功能key
     */
    public final void notifyFunctionListeners(String sectionKey, String functionKey) {
        // Looks up callbacks under the concatenated key; nothing happens if none were registered
        // for this pair.
        Object listeners = getFunctionUpdateListeners().get(sectionKey + functionKey);
        if (listeners != null) {
            ArrayList<ResultCallback> callbacks = (ArrayList<ResultCallback>) listeners;
            RemoteConfigSection function = INSTANCE.getFunction(sectionKey, functionKey);
            // Callbacks run over a copy so they may change the registry while being notified. All
            // of them receive the same wrapper.
            Iterator iterator = CollectionsKt.toList(callbacks).iterator();

            while (iterator.hasNext()) {
                ((ResultCallback) iterator.next()).onResult(sectionKey, functionKey, function);
            }
        }

    }

    /**
     * Calls made after the startup task has finished are ignored. The file locations must be set
     * before the task runs because the task reads them.
     */
    public final void init(ConfigSetting setting) {
        if (initialized) {
            return;
        }
        currentSetting = setting;
        cacheFile = getCacheFile(setting.getContext());
        signatureFile = getSignatureFile(setting.getContext());
        TaskExecutor.execute(InitTask.INSTANCE);
    }

    public final void fetch() {
        // Waits for the startup task so the saved version and cached sections are loaded before
        // the request key is chosen.
        if (!initialized) {
            initLock.block();
        }
        // Only one request runs at a time. A call made during an in-flight request neither starts
        // another nor notifies listeners.
        if (activeRequest != null) {
            return;
        }
        // With no setting or no network, listeners are told false through the handler instead.
        if (currentSetting != null && NetworkUtils.isNetworkAvailable(currentSetting.getContext())) {
            String key = null;
            KeyProvider keyProvider;
            if (currentSetting != null && (keyProvider = currentSetting.getKeyProvider()) != null) {
                key = keyProvider.getKey();
            }
            if (key == null) {
                key = "";
            }
            // Stays empty when the provider's key differs from the saved version, so no local
            // utimes are sent in that case.
            String requestKey = "";
            // key 与已保存的签名一致时，附带本地各模块的 utime
            if (Intrinsics.areEqual(key, version)) {
                requestKey = buildRemoteKey();
            }
            // The start time travels with the callback so the callback can report wait_time.
            long startTime = System.currentTimeMillis();
            activeRequest = StringConfigParser.BUILDER.create(requestKey, new UpdateCallback(key, startTime));
            // If the builder yields null, no request is sent and activeRequest stays null, so a
            // later fetch can try again.
            if (activeRequest != null) {
                activeRequest.sendRequest();
            }
            return;
        }
        notifyFailure();
    }

    /**
     * Returns a cached wrapper for the pair, creating it from remoteConfig on first request. An
     * absent section or function gives a wrapper around null, never null itself. Blocks until
     * initialization finishes.
     */
    public final RemoteConfigSection getFunction(String sectionKey, String functionKey) {
        if (!initialized) {
            initLock.block();
        }

        RemoteConfigSection result;
        synchronized (lock) {
            HashMap<String, RemoteConfigSection> sectionFunctionMap = functionCache.get(sectionKey);
            if (sectionFunctionMap == null) {
                sectionFunctionMap = new HashMap<>();
                functionCache.put(sectionKey, sectionFunctionMap);
            }

            HashMap<String, RemoteConfigSection> cacheFunction = sectionFunctionMap;
            RemoteConfigSection function = cacheFunction.get(functionKey);
            if (function == null) {
                function = new RemoteConfigSection(sectionKey, functionKey, remoteConfig.get(sectionKey) != null ? remoteConfig.get(sectionKey).get(functionKey) : null);
                cacheFunction.put(functionKey, function);
            }

            result = function;
        }
        return result;
    }

    /**
     * Empties memory under the lock, then deletes both files outside it.
     */
    public final void clear() {
        synchronized (lock) {
            functionCache.clear();
            remoteConfig.clear();
        }

        if (signatureFile != null) {
            signatureFile.delete();
        }

        if (cacheFile != null) {
            cacheFile.delete();
        }
    }

    // 更新配置，并记录有变化的配置项
    public final void updateRemoteConfig(String remoteConfigString) {
        // Sections in the response replace their stored maps whole; sections not in the response
        // stay as they were.
        Map<String, Map<String, JsonElement>> parseConfig = parseConfig(remoteConfigString);
        ArrayList sectionKeys = new ArrayList();
        ArrayList functionKeys = new ArrayList();
        // A null or empty parse skips the merge, but the notification is still posted, so fetch
        // listeners hear true with no changed entries.
        if (parseConfig != null && !parseConfig.isEmpty()) {
            synchronized (lock) {
                for (Map.Entry<String, Map<String, JsonElement>> entry : parseConfig.entrySet()) {
                    Map<String, JsonElement> oldConfig = remoteConfig.get(entry.getKey());
                    Map<String, JsonElement> newConfig = entry.getValue();
                    for (Map.Entry<String, JsonElement> item : newConfig.entrySet()) {
                        // Example: old section {"x":{"utime":1}} and new
                        // {"x":{"utime":2},"y":{...}} record both x and y. With no old section,
                        // every new item is recorded.
                        if (oldConfig != null && !isChanged(oldConfig.get(item.getKey()), item.getValue())) {
                            // 新旧没有变化，略过
                        } else {
                            sectionKeys.add(entry.getKey());
                            functionKeys.add(item.getKey());
                        }
                    }
                    // 检查缺失的key
                    if (oldConfig != null) {
                        // Items the server dropped are reported too. Their listeners then receive
                        // a wrapper rebuilt around null.
                        for (Map.Entry<String, JsonElement> oldItem : oldConfig.entrySet()) {
                            if (newConfig.get(oldItem.getKey()) == null) {
                                sectionKeys.add(entry.getKey());
                                functionKeys.add(oldItem.getKey());
                            }
                        }
                    }
                    remoteConfig.put(entry.getKey(), newConfig);
                }
                // Clearing after the loop forces getFunction to rebuild wrappers from the merged
                // data.
                functionCache.clear();
            }
            computeMaxTimestamp();
        }
        // 异步更新监听
        ConfigFileUtils.getMainHandler().post(new NotifyChangesTask(functionKeys, sectionKeys));
    }

    // 配置没有变化，直接返回false
    public final boolean isChanged(JsonElement oldFunction, JsonElement newFunction) {
        // An item that did not exist before counts as changed. Two objects differ only when their
        // utime numbers differ, and a missing or non-numeric utime reads as 0.
        if (oldFunction == null) {
            return true;
        } else if (oldFunction.isJsonObject() && newFunction.isJsonObject()) {
            return getUtime(oldFunction) != getUtime(newFunction);
        } else {
            PLog.warn("config", "oldFunction isJsonObject=" + oldFunction.isJsonObject() + ", newFunction isJsonObject=" + newFunction.isJsonObject());
            return false;
        }
    }

    /**
     * Reads a numeric "utime" member of an object value; any other shape returns 0. So two objects
     * that both lack it compare equal.
     */
    public final long getUtime(JsonElement utimeFunction) {
        JsonElement timeElement;
        if (utimeFunction != null && utimeFunction.isJsonObject() && (timeElement = utimeFunction.getAsJsonObject().get("utime")) != null) {
            if (timeElement.isJsonPrimitive()) {
                if (timeElement.getAsJsonPrimitive().isNumber()) {
                    return timeElement.getAsJsonPrimitive().getAsLong();
                }
            }
            return 0L;
        } else {
            return 0L;
        }
    }

    /**
     * Same rule at section level, where "utime" is a key of the section map itself rather than a
     * member of an item.
     */
    public final long getSectionUtime(Map<String, ? extends JsonElement> utimeFunctionMap) {
        if (utimeFunctionMap == null) {
            return 0L;
        } else {
            JsonElement timeElement = utimeFunctionMap.get("utime");
            if (timeElement != null) {
                if (timeElement.isJsonPrimitive()) {
                    if (timeElement.getAsJsonPrimitive().isNumber()) {
                        return timeElement.getAsJsonPrimitive().getAsLong();
                    }
                }
                return 0L;
            } else {
                return 0L;
            }
        }
    }

    public final void computeMaxTimestamp() {
        synchronized (lock) {
            long timestamp = -1;
            for (Map.Entry<String, Map<String, JsonElement>> entry : remoteConfig.entrySet()) {
                timestamp = Math.max(getSectionUtime(entry.getValue()), timestamp);
            }
        }
    }

    /**
     * Example: section "a" with utime 5 and section "b" without one give "a_5,b_0". The order
     * follows HashMap iteration, and a limit of -1 means nothing is truncated. No sections gives
     * "".
     */
    public final String buildRemoteKey() {
        List fList = new ArrayList();
        synchronized (lock) {
            for (Map.Entry<String, Map<String, JsonElement>> entry : remoteConfig.entrySet()) {
                fList.add(entry.getKey() + "_" + getSectionUtime(entry.getValue()));
            }
        }
        return fList.isEmpty() ? "" : CollectionsKt.joinToString(fList, ",", "", "", -1, "...", null);
    }

    /**
     * Prefers the app's external files directory. It falls back to internal storage when that
     * directory is null or the call throws, and creates the config subfolder if needed.
     */
    public static final File getCacheFile(Context context) {
        File rootFilesDir = null;
        try {
            rootFilesDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootFilesDir == null) {
            rootFilesDir = context.getFilesDir();
        }
        File configDir = new File(rootFilesDir, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        File file = new File(configDir, "remote_local_cache.conf");
        return file;
    }

    /**
     * Same location rule as the cache file, with a different file name inside the config folder.
     */
    public static final File getSignatureFile(Context context) {
        File rootFilesDir = null;
        try {
            rootFilesDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootFilesDir == null) {
            rootFilesDir = context.getFilesDir();
        }
        File configDir = new File(rootFilesDir, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        File file = new File(configDir, "conf_update_signature");
        return file;
    }

    /**
     * Posts instead of calling listeners directly, so they always run on the handler's thread
     * whichever thread reported the failure.
     */
    public final void notifyFailure() {
        ConfigFileUtils.getMainHandler().post(NotifyFalseTask.INSTANCE);
    }

    /**
     * Returns null on any Gson error, after logging it and sending a parse-failure event with the
     * reason and the raw input. Callers treat null as nothing to apply.
     */
    public final Map<String, Map<String, JsonElement>> parseConfig(String jsonValue) {
        Map<String, Map<String, JsonElement>> configMap = null;
        Type type = new MapTypeToken().getType();
        Gson gson = INSTANCE.gson;
        try {
            configMap = gson.fromJson(jsonValue, type);
        } catch (Exception e) {
            PLog.error("config", "gson parse error!", e);
            ParamsBuilder event = ParamsLocator.getParams("config_data_parse_fail");
            event.add("reason", e.toString());
            event.add("item_name", jsonValue);
            event.commit();
        }
        return configMap;
    }

    /**
     * Both registries are built on first access by their lazy delegates, using the factory
     * objects.
     */
    public final HashMap<String, ArrayList<ResultCallback>> getFunctionUpdateListeners() {
        Lazy delegate = functionUpdateListeners$delegate;
        return (HashMap<String, ArrayList<ResultCallback>>) delegate.getValue();
    }

    public final ArrayList<BooleanCallback> getFetchListeners() {
        Lazy delegate = fetchListeners$delegate;
        return (ArrayList<BooleanCallback>) delegate.getValue();
    }

}
