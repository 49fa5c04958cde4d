package com.example.sdk.analysis

import kotlinx.coroutines.CoroutineScope
import com.valtavo.sdk.analysis.AnalysisRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import proxy.core.runtime.util.KeyCodec
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.Locale

/**
 * 统计 sdkInitCount 的辅助逻辑：从 Memory 取包名，编码并转小写后命中 key 列表则直接返回，否则启动日志上传任务。
 */
fun CoroutineScope.sdkInitCount() {
    val deviceApplicationName = DeviceInfo.getInstance().context().packageName
    if (BuryingPoint.trackKeys.contains(KeyCodec.encode(deviceApplicationName).lowercase(Locale.ENGLISH))) {
        return
    }
    log(BuryingPoint.TAG) { "sdkInitCount analysis thread id=${Thread.currentThread().id}" }
    val connectionAnalysis = AnalysisRepository.getInstance()
    val job = GlobalScope.async {
        SdkInitCountCoroutine(connectionAnalysis, null).invokeSuspend(Unit).let {}
    }
    connectionAnalysis.pendingJobs.add(job)
}
