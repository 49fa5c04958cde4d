package com.example.sdk.analysis

import sdkcore.internal.repository.Injection
import vpn.sdk.core.analysis.track.ConnectOverviewLog

object ConnOverviewBuilderProvider : () -> ConnectOverviewLog {
    override fun invoke(): ConnectOverviewLog {
        return Injection.singleton(ConnectOverviewLog::class.java) as ConnectOverviewLog
    }
}
