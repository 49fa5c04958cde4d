/*
 * Parses the lucky_bag setting into a pair of ints.
 */
package com.lorririx.feature.turntable.viewmodel

import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.util.TurntableConfig

/**
 * Unparsable entries become 5 and missing ones fall back to 3 and 4, so "7" gives (7, 4).
 */
val LuckyBagConfig = {
    val bagConfig = TurntableConfig("rotate_info", "turntable").getString("lucky_bag", "3,4")
        .split(",")
        .map { it.toIntOrNull() ?: 5 }
    PLog.verbose("TurntableViewModel", "rewardConfig = $bagConfig")

    (bagConfig.getOrNull(0) ?: 3) to (bagConfig.getOrNull(1) ?: 4)
}
