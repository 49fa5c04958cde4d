package com.lorririx.logic.main.model

import sdk.core.common.ad.AdHelper
import sdk.core.common.ad.AdShow
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import sdk.core.common.support.config.ConnectConfig
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

class LoadAdSyncThreeRoutine(
    val model: ConnectModel,
    val startDelay: Long,
    val action: Long,
    val timeout: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(startDelay)
        EventLogger.log("tem_int_request_start")
        val needRequestAd = AtomicReference<Boolean?>(true)
        if (ConnectConfig.loadStrategy.type == 1) {
            AdShow.show()
        }
        val errorTimes = AtomicReference<Int?>(0)

        AdHelper.loader.load("connect_1_int", SyncThreeConnect1Callback(this, scope, needRequestAd, errorTimes))
        AdHelper.loader.load("connect_2_int", SyncThreeConnect2Callback(this, scope, needRequestAd, errorTimes))
        AdHelper.loader.load("connect_3_int", SyncThreeConnect3Callback(this, scope, needRequestAd, errorTimes))

        // No ad reported back in time: finish the action without one
        delay(timeout)
        if (needRequestAd.get() == true) {
            needRequestAd.set(false)
            EventLogger.log("tem_int_not_show_load")
            model.onVpnActionSuccess(action, false)
            scope.cancel()
        }
    }
}
