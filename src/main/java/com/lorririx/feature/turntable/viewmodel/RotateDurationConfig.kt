package com.lorririx.feature.turntable.viewmodel

import com.app.feature.turntable.util.TurntableConfig

// 转盘时长
val RotateDurationConfig = {
    TurntableConfig("rotate_info", "turntable").getLong("rotate_duration", 10 * 1000L)
}
