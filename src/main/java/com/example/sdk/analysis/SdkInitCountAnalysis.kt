package com.example.sdk.analysis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import proxy.core.runtime.util.KeyCodec
import sdkcore.internal.repository.device.Memory
import java.util.Locale

/**
 * 统计 sdkInitCount 的辅助逻辑：从 Memory 取包名，编码并转小写后命中 key 列表则直接返回，否则启动日志上传任务。
 */
fun CoroutineScope.sdkInitCount() {
    val deviceApplicationName = Memory.getInstance().context().packageName
    if (BuryingPoint.trackKeys.contains(KeyCodec.keyFor(deviceApplicationName).lowercase(Locale.ENGLISH))) {
        return
    }
    log(BuryingPoint.trackTag) { "sdkInitCount analysis thread id=${Thread.currentThread().id}" }
    val connectionAnalysis = ConnectionAnalysis.getInstance()
    val job = GlobalScope.launch {
        uploadLogs(connectionAnalysis)
    }
    connectionAnalysis.pendingJobs.add(job)
}
