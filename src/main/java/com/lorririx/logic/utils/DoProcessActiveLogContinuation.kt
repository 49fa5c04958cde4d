/*
 * Sleeps until about midnight plus a random delay of up to 30 minutes, then logs one background
 * "process_active" event unless the stored timestamp check stops it.
 */
package com.lorririx.logic.utils

import com.app.feature.turntable.util.TurntableUtils
import vpn.app.notification.helper.AppPref
import ikil.ikiq.ikij.ikim.ikik.EventLogger as Analytics
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.doProcessActiveLog() {
    // 计算当前时间到次日0点的毫秒数，再加上随机偏移
    val parts = SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis()).split(":")
    // At 22:30:15 this gives 1*3600000 + 29*60000 + 44*1000 = 5384000 ms.
    val rt = ((23 - parts[0].toInt()) * 60 * 60 * 1000 +
            (59 - parts[1].toInt()) * 60 * 1000 +
            (59 - parts[2].toInt()) * 1000).toLong() +
            (0..3600 * 500).random()
    delay(rt)
    // Exits without logging or touching the timestamp when isTimeOut returns true.
    if (TurntableUtils.isTimeOut(AppPref.instance.backgroundLogTime2)) {
        return
    }
    // The stored time is what the next call's check reads.
    AppPref.instance.backgroundLogTime2 = System.currentTimeMillis()
    Analytics.logEvent("process_active", "act" to "background")
}
