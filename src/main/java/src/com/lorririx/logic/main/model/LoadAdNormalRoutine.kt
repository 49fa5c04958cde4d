/*
 * Runs the same connect-time flow as the three-placement routine but with two placements. After
 * firstDelay it loads the first interstitial and falls back to the second only on failure. The
 * shared done flag lets only the first handler report through onVpnActionSuccess and cancel scope,
 * whether that handler is a callback or the secondDelay timeout.
 */
package com.lorririx.logic.main.model

import app.core.logic.manager.AdHelper
import app.core.module.ad.AdPlacement
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import app.client.logic.data.config.RemoteConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// loadAdNormal 顶层内部扩展函数
internal suspend fun ConnectModel.loadAdNormalRoutine(
    scope: CoroutineScope,
    firstDelay: Long,
    action: Long,
    secondDelay: Long
    ) {
        delay(firstDelay)
        EventLogger.log("tem_int_request_start")
        // The flag starts true and is cleared by whichever handler reports first.
        val done = Ref.BooleanRef()
        done.element = true
        if (RemoteConfig.connectTimeout2 == 1) {
            AdPlacement.showAd()
        }
        // 优先加载第一个插屏；若失败则加载第二个，第二个返回后不论结果都立即处理，且不再处理之后的结果
        AdHelper.INSTANCE.prepareInterstitialAd("connect_1_int") { success ->
            if (!scope.isActive) return@prepareInterstitialAd
            if (success) {
                if (done.element) {
                    done.element = false
                    EventLogger.log("tem_int_load_after_suc")
                    onVpnActionSuccess(action, true)
                    scope.cancel()
                }
            } else {
                // The callback parameter is not read, so only the arrival of this result matters
                // here.
                AdHelper.INSTANCE.prepareInterstitialAd("connect_2_int") {
                    if (!scope.isActive) return@prepareInterstitialAd
                    if (done.element) {
                        done.element = false
                        EventLogger.log("tem_int_load_not_after_suc")
                        onVpnActionSuccess(action, true)
                        scope.cancel()
                    }
                }
            }
        }
        // 超时后仍未处理，则按未加载到插屏处理
        delay(secondDelay)
        // This is reached only if neither callback reported within secondDelay, and it reports
        // false once.
        if (done.element) {
            done.element = false
            EventLogger.log("tem_int_not_show_load")
            onVpnActionSuccess(action, false)
            scope.cancel()
        }
    }
