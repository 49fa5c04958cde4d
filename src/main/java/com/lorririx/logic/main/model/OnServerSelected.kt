package com.lorririx.logic.main.model

import app.core.module.record.AutoConnectRecord
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.CoroutineScope

class OnServerSelected(private val server: Server) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AutoConnectRecord.save(server)
    }
}
