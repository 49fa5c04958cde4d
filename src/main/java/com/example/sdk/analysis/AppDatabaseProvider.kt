package com.example.sdk.analysis

import com.miderex.sdk.db.AppDatabase
import sdkcore.internal.repository.datasource.DeviceInfo

object AppDatabaseProvider : () -> AppDatabase {
    override fun invoke(): AppDatabase {
        return AppDatabase.Companion().getInstance(DeviceInfo.getInstance().context())
    }
}
