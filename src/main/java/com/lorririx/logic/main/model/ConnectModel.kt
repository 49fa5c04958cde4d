package com.lorririx.logic.main.model

import app.core.module.ad.AdHelper
import app.core.module.ad.AdPlacement
import app.core.module.common.config.ConnectConfig
import ikil.ikiq.ikij.ikim.ikik.EventLogger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ConnectModel {

    suspend fun loadAdSyncTwo(
        scope: CoroutineScope,
        delayBefore: Long,
        loadTimeout: Long,
        afterDelay: Long
    ) {
        delay(delayBefore)
        EventLogger.log("tem_int_request_start")
        val loadInter = AtomicReference<Boolean?>(true)
        if (ConnectConfig.settings().connectTimeout2 == 1) {
            AdPlacement.showAd()
        }
        val count = AtomicReference<Int?>(0)
        AdHelper.loader.load("connect_2_int", object : AdCallback {
            override fun onError() {
                if (!scope.isActive) return
                synchronized(count) {
                    count.set((count.get() ?: 0) + 1)
                    if ((count.get() ?: 0) >= 2) {
                        if (loadInter.get() == true) {
                            loadInter.set(false)
                            onVpnActionSuccess(loadTimeout, true)
                            scope.cancel()
                        }
                    }
                }
                EventLogger.log("tem_int_fail")
            }

            override fun onAdLoad() {
                if (!scope.isActive) return
                EventLogger.log("tem_int_success")
                if (loadInter.get() == true) {
                    loadInter.set(false)
                    AdHelper.showInterstitial {
                        onVpnActionSuccess(loadTimeout, false)
                        scope.cancel()
                    }
                }
            }
        })
        AdHelper.loader.load("connect_1_int", LoadAfterCallback(this, scope, loadInter, count))
        delay(afterDelay)
        // No ad was handled within the wait: go on with the connection without it
        if (loadInter.get() == true) {
            loadInter.set(false)
            EventLogger.log("tem_int_not_show_load")
            onVpnActionSuccess(loadTimeout, false)
            scope.cancel()
        }
    }
}
