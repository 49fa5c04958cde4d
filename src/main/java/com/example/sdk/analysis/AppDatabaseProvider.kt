package com.example.sdk.analysis

import com.miderex.sdk.db.AppDatabase
import sdkcore.internal.repository.device.Memory

object AppDatabaseProvider : () -> AppDatabase {
    override fun invoke(): AppDatabase {
        return AppDatabase.getInstance(Memory.getInstance().context())
    }
}
