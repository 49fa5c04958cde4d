/*
 * Parses the probability setting into eight float wheel values.
 */
package com.lorririx.feature.turntable.viewmodel

import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.util.TurntableConfig

// 盘位具体数值
val WheelConfig = {
    var wheelConfig = TurntableConfig("probability", "turntable")
        .getString("probability_value", "")
        .split(",")
        .map { it.toFloatOrNull() ?: 0f }

    if (wheelConfig.isEmpty() || wheelConfig.size != 8) {
        // Any list whose length is not exactly eight gets this fixed set, while a list of eight
        // keeps its unparsable entries as 0.
        wheelConfig = listOf(1f, 10f, 17f, 31f, 1f, 30f, 0f, 10f)
    }

    PLog.verbose("TurntableViewModel", "wheelConfig = $wheelConfig")
    wheelConfig
}
