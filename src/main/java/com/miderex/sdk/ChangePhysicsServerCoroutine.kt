/*
 * Runs as a suspend function and checks the repository's state flags in a fixed order. First, an
 * in-flight connect is cancelled and awaited, then changeServer and ikii are called. Next, an
 * in-flight disconnect is awaited. A connected session then changes server and waits. Finally, the
 * result of checkBound decides between calling changeServer again and starting the binding.
 */
package com.miderex.sdk

import android.content.Context
import app.common.util.logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import vpn.sdk.core.coroutine.ScopeProvider

internal class ChangePhysicsServerCoroutine(
    private val repository: VpnRepository,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The checks have no else between them, so one call can pass through several branches in
        // turn.
        if (repository.connecting.get()) {
            AppLogger.log("vpn connecting, abort change server")
            // cancelAndJoin suspends until the connect job has fully stopped, so the server change
            // below never overlaps it.
            repository.connection?.cancelAndJoin()
            repository.changeServer(context, 5)
            repository.boundProcess().ikii()
        }
        if (repository.disconnecting.get()) {
            AppLogger.log("vpn disconnecting, abort change server")
            repository.disconnection?.join()
        }

        if (repository.connected.get()) {
            AppLogger.log("vpn connected, start change server")
            repository.changeServerAndWait(context, 2)
            repository.boundProcess().ikii()
        }

        if (!repository.checkBound().await()) {
            AppLogger.log("vpn process not bounded, start binding vpn process")
            repository.changeServer(context, 10)
        } else {
            // trackServerChange is launched in the shared ScopeProvider scope rather than the
            // passed scope, so it is not a child of that scope and does not delay startBinding.
            ScopeProvider.scope.launch {
                trackServerChange()
            }
            repository.startBinding(context)
        }

    }
}
