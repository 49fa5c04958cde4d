/*
 * Feeds a LiveData with the invite count. It emits the locally stored count, then fetches the
 * invite list on the IO dispatcher and stores the server time on the view model. When the list is
 * longer than the stored count, it pays credits on the main thread, saves the new count and emits
 * it. A null response stops after the cached emit.
 */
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

        emit(TurntableUtils.getState().inviteCount)

        withContext(Dispatchers.IO) {
            val inviteData = ApiService.getInviteList() ?: return@withContext null

            viewModel.serverTime = inviteData.serverTime

            val lastCount = TurntableUtils.getState().inviteCount
            val currentCount = inviteData.list?.size ?: 0

            PLog.verbose("TurntableViewModel", "last: $lastCount, current: $currentCount")

            // Only growth is paid: a stored count of 2 and a current count of 5 credit 3000, while
            // a shorter list changes nothing.
            if (currentCount > lastCount) {
                withContext(Dispatchers.Main) {
                    notifyCountChanged(currentCount, lastCount)
                }
                TurntableUtils.getState().inviteCount = currentCount
                emit(currentCount)
            }

            PLog.verbose("TurntableViewModel", "getInviteList: ${JsonUtils.toJson(inviteData)}")
            inviteData
        }
    }

    // each new invite the server reports is worth 1000 credits (as in TurntableViewModel.inviteCountLiveData)
    private fun notifyCountChanged(currentCount: Int, lastCount: Int) {
        TurntableUtils.getState().rewardedInviteCount = currentCount
        viewModel.addCredits((currentCount - lastCount) * 1000)
    }
}
