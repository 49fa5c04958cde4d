package app.sdk.feature.config.sync

import app.sdk.remote.config.RemoteConfigManager

/** Applies config events delivered through the IPC cache to this process's RemoteConfigManager. */
object ConfigSync {
    fun parse(data: String) = RemoteConfigManager.INSTANCE.updateRemoteConfig(data)

    fun onUpdateFailed() = RemoteConfigManager.INSTANCE.notifyFailure()

    fun onReset() = RemoteConfigManager.INSTANCE.clear()

    // the provider process is unreachable: fetch in this process
    fun fallback() = app.sdk.common.util.thread.executor.TaskExecutor.execute { RemoteConfigManager.INSTANCE.fetch() }
}
