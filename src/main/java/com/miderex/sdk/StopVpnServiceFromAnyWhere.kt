package com.miderex.sdk

import android.content.Context

private suspend fun VpnRepository.stopVpnServiceFromAnyWhere(context: Context,state: Int,) {
    // Only the first caller proceeds; others return while a stop is in progress.
    if (failed.compareAndSet(false, true)) {
        broadcastAction("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")
    }else{
        return
    }
    // Clear failed on both exits, or later stops would return early.
    if(!isRunning(  ).await()){
        failed.set(false)
        return notifyState(context, 10)
    }
    notifyState(context, state)
    failed.set(false)
    // vpnStarted is cleared only when isRunning reported true.
    vpnStarted.set(false)
}
