/*
 * Handles the first of three interstitial load results. It shares done and failures with the
 * second and third callbacks. The first success, or else the third failure, is reported once
 * through onVpnActionSuccess, and then scope is cancelled.
 */
package com.lorririx.logic.main.model

import ikil.ikiq.ikij.ikim.ikik.EventLogger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

// LoadAdSyncThree - 第一个插屏的加载回调
internal class LoadAdSyncThreeFirstCallback(
    private val connectModel: ConnectModel,
    private val action: Long,
    private val scope: CoroutineScope,
    private val done: Ref.BooleanRef,
    private val failures: Ref.IntRef,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!scope.isActive) return
        if (success) {
            if (done.element) {
                done.element = false
                EventLogger.log("tem_int_1_load_suc")
                connectModel.onVpnActionSuccess(action, true)
                scope.cancel()
            }
        } else {
            // The count is shared, so failures can arrive in any order: second fails (1), first
            // fails (2), third fails (3), and only then is false reported.
            failures.element++
            if (failures.element >= 3) {
                if (done.element) {
                    done.element = false
                    connectModel.onVpnActionSuccess(action, false)
                    scope.cancel()
                }
            }
        }
    }
}
