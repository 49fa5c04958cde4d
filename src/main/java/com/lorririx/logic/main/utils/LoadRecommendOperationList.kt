/*
 * Loads the recommended operation list on the IO dispatcher. It reads a JSON string from the
 * remote config, parses it into app entries, and keeps at most the first five.
 */
package com.lorririx.logic.main.utils

import app.core.base.common.utils.Tools
import app.logic.feature.config.remote.OperationConfig
import com.lorririx.logic.main.utils.PackageUtils.AppInfo as OperationInfo
import app.logic.feature.config.remote.RemoteOperationParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.loadRecommendOperationList(): List<OperationInfo> {
    return withContext<List<OperationInfo>>(Dispatchers.IO) {
        // The !! throws a NullPointerException inside the coroutine if the config returns null.
        val jsonStr = OperationConfig.instance.getRecommendJsonStr2()!!
        val list = RemoteOperationParser.INSTANCE.parseOperationList(jsonStr)
        Tools.safeSubList(list,0,5)
    }
}
