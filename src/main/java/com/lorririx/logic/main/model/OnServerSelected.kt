/*
 * Coroutine block, launched from ConnectModel.onServerSelected, that stores the server the SDK
 * picked through AppPref.saveCurrentServer.
 */
package com.lorririx.logic.main.model

import vpn.app.notification.helper.AppPref
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.CoroutineScope

class OnServerSelected(private val server: Server) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppPref.saveCurrentServer(server)
    }
}
