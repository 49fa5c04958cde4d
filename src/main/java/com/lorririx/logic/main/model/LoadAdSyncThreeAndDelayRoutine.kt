/*
 * Runs a timed race among up to three ad load requests and reports the action's outcome to the
 * model at most once. After the start delay, the first two loads start together, and the third
 * follows only if its configured delay is shorter than the timeout. All callbacks share the
 * needRequestAd flag and the errorTimes counter. The first success, the third failure or the
 * timeout fallback clears the flag, calls onVpnActionSuccess and cancels the scope, so later paths
 * do nothing.
 */
package com.lorririx.logic.main.model

import sdk.core.common.ad.AdHelper
import app.core.module.ad.AdPlacement as AdShow
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import app.client.logic.data.config.RemoteConfig as ConnectConfig
import app.logic.feature.config.remote.LoadStrategyConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The action value is passed unchanged to onVpnActionSuccess, and timeout is counted from the
 * moment the first two loads are requested.
 */
internal suspend fun ConnectModel.loadAdSyncThreeAndDelayRoutine(
    scope: CoroutineScope,
    startDelay: Long,
    action: Long,
    timeout: Long,
) {
    delay(startDelay)
    EventLogger.log("tem_int_request_start")
    // Cleared by whichever path reports first; every later callback and the final fallback check
    // it, so onVpnActionSuccess is not called a second time.
    var needRequestAd = true
    if (ConnectConfig.loadStrategy.type == 1) {
        AdShow.show()
    }
    // Failures from all three requests add up here, so three failures in any mix end the wait
    // early with a false result.
    var errorTimes = 0

    AdHelper.loader.load("connect_1_int") {
        // Results that arrive after another result or the fallback has cancelled the scope are
        // dropped.
        if (!scope.isActive) return@load
        if (it) {
            if (needRequestAd) {
                needRequestAd = false
                EventLogger.log("tem_int_1_load_suc")
                onVpnActionSuccess(action, true)
                scope.cancel()
            }
        } else {
            // Still counted after the flag is cleared, but the flag check keeps it from reporting
            // again.
            errorTimes += 1
            if (errorTimes >= 3 && needRequestAd) {
                needRequestAd = false
                onVpnActionSuccess(action, false)
                scope.cancel()
            }
        }
    }

    AdHelper.loader.load("connect_2_int") {
        if (!scope.isActive) return@load
        if (it) {
            if (needRequestAd) {
                needRequestAd = false
                EventLogger.log("tem_int_2_load_suc")
                onVpnActionSuccess(action, true)
                scope.cancel()
            }
        } else {
            errorTimes += 1
            if (errorTimes >= 3 && needRequestAd) {
                needRequestAd = false
                onVpnActionSuccess(action, false)
                scope.cancel()
            }
        }
    }

    // The third request only starts after its own delay, and only if that ends before the timeout
    val delay3 = LoadStrategyConfig.instance.connectIntDelayTime.toLong()
    // Example: with timeout 5000 and delay3 2000, connect_3_int starts 2000 ms after the first two
    // loads; with delay3 6000, the third request is never made.
    if (delay3 < timeout) {
        delay(delay3)
        AdHelper.loader.load("connect_3_int") {
            if (!scope.isActive) return@load
            if (it) {
                if (needRequestAd) {
                    needRequestAd = false
                    EventLogger.log("tem_int_3_load_suc")
                    onVpnActionSuccess(action, true)
                    scope.cancel()
                }
            } else {
                errorTimes += 1
                if (errorTimes >= 3 && needRequestAd) {
                    needRequestAd = false
                    onVpnActionSuccess(action, false)
                    scope.cancel()
                }
            }
        }
    }

    // Puts the fallback timeout ms after the first two loads in both branches: in the example
    // above, 2000 + 3000 = 5000. Without a third request, it waits the full timeout.
    delay(if (delay3 < timeout) timeout - delay3 else timeout)
    // Reached with the flag still set only if no success and fewer than three failures arrived in
    // time, so the action is reported as done without an ad.
    if (needRequestAd) {
        needRequestAd = false
        EventLogger.log("tem_int_not_show_load")
        onVpnActionSuccess(action, false)
        scope.cancel()
    }
}
