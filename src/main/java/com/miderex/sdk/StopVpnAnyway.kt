/*
 * Stops the VPN from whichever phase it is in, first cancelling or awaiting pending start and stop
 * jobs as the repository's flags dictate, and disconnects only if the service still runs.
 */
package com.miderex.sdk

import android.content.Context
import kotlinx.coroutines.cancelAndJoin

private suspend fun VpnRepository.stopVpnAnyway(appContext: Context) {
    if(disconnecting.get()){
        DisconnectingStartLog()

        // Suspends until the start job has fully completed, so its work ends before the state
        // below is sent.
        startVpnJob?.cancelAndJoin()

        notifyState(appContext, 5)

        vpnPreparedFlow.ikii()
    }
    if(failed.get()){
        AbortPreDisconnectingLog()
        stopVpnServiceJob?.join()
    }
    if(vpnStarted.get()){
        AbortPreConnectionLog()

        notifyStateSuspend(appContext, 2)

        vpnPreparedFlow.ikii()
    }
    // With no running service there is nothing to disconnect, so only state 10 is reported.
    if(!isRunning().await()){
        BindServiceErrorLog(  )
        notifyState(appContext, 10)
        return
    }
    disconnect()
}
