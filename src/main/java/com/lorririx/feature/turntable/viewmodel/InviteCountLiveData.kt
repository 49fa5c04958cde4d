package com.lorririx.feature.turntable.viewmodel

import androidx.lifecycle.LiveDataScope
import com.app.base.util.json.JsonUtils
import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.net.ApiService
import com.app.feature.turntable.util.TurntableUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InviteCountLiveData(private val viewModel: TurntableViewModel) {

    suspend fun LiveDataScope<Int>.invokeSuspend() {

        emit(TurntableUtils.action.section)

        withContext(Dispatchers.IO) {
            val inviteData = ApiService.instance.getInviteList() ?: return@withContext null

            viewModel.setServerTime(inviteData.serverTime)

            val lastCount = TurntableUtils.action.section
            val currentCount = inviteData.list?.size ?: 0

            PLog.verbose("TurntableViewModel", "last: $lastCount, current: $currentCount")

            if (currentCount > lastCount) {
                withContext(Dispatchers.Main) {
                    notifyCountChanged(currentCount, lastCount)
                }
                TurntableUtils.action.section = currentCount
                emit(currentCount)
            }

            PLog.verbose("TurntableViewModel", "getInviteList: ${JsonUtils.toJson(inviteData)}")
            inviteData
        }
    }
}
