package com.lorririx.feature.turntable.viewmodel

import com.app.feature.turntable.util.TurntableConfig

// 转盘时长
val RotateDurationConfig = {
    TurntableConfig("rotate_info").getLong("rotate_duration", 10 * 1000L)
}
