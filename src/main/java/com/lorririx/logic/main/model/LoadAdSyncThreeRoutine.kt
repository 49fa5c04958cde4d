/*
 * Runs the same race as the suspend-function variant, but as a reusable suspend function object
 * whose three load callbacks are separate classes. After the start delay, all three requests start
 * at once, with no wait before the third. Each callback is handed the same flag and error-counter
 * holders. The timeout fallback reports false and cancels the scope only if the flag is still set.
 */
package com.lorririx.logic.main.model

import sdk.core.common.ad.AdHelper
import app.core.module.ad.AdPlacement as AdShow
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import app.client.logic.data.config.RemoteConfig as ConnectConfig
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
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
        // Uses a Ref holder rather than a local var because the flag is passed to the callback
        // objects, and this routine's final check must see their changes.
        val needRequestAd = Ref.BooleanRef().apply { element = true }
        if (ConnectConfig.loadStrategy.type == 1) {
            AdShow.show()
        }
        // Starts at 0 and is the single counter given to all three callbacks.
        val errorTimes = Ref.IntRef()

        AdHelper.loader.load("connect_1_int", LoadAdSyncThreeFirstCallback(model, action, scope, needRequestAd, errorTimes))
        AdHelper.loader.load("connect_2_int", LoadAdSyncThreeSecondCallback(model, action, scope, needRequestAd, errorTimes))
        AdHelper.loader.load("connect_3_int", LoadAdSyncThreeThirdCallback(model, action, scope, needRequestAd, errorTimes))

        // No ad reported back in time: finish the action without one
        delay(timeout)
        // The timeout runs from after the three requests are issued; if a callback has already
        // cleared the flag, nothing is reported here.
        if (needRequestAd.element) {
            needRequestAd.element = false
            EventLogger.log("tem_int_not_show_load")
            model.onVpnActionSuccess(action, false)
            scope.cancel()
        }
    }
}
