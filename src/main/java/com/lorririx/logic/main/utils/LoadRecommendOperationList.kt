package com.lorririx.logic.main.utils

import app.core.base.common.utils.ListUtils
import app.logic.feature.config.remote.OperationConfig
import app.logic.feature.config.remote.OperationInfo
import app.logic.feature.config.remote.OperationParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.loadRecommendOperationList(): List<OperationInfo> {
    return withContext<List<OperationInfo>>(Dispatchers.IO) {
        val jsonStr = OperationConfig.getRecommendJsonStr()!!
        val list = OperationParser.parseOperationList(jsonStr)
        ListUtils.sublist(list,0,5)
    }
}
