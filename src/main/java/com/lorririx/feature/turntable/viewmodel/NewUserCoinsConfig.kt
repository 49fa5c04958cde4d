package com.lorririx.feature.turntable.viewmodel

import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.util.TurntableConfig

// new_user_coins
// 默认：2,5,7,2,3
val NewUserCoinsConfig = {
    val rewardConfig = TurntableConfig("switch", "turntable").getString("new_user_coins", "2,5,7,2,3")
        .split(",")
        .map { it.toIntOrNull() ?: 1 }
    PLog.verbose("TurntableViewModel", "rewardConfig = $rewardConfig")

    rewardConfig
}
