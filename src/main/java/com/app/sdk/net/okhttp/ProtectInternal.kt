/*
 * Protects a socket or binds it to a network, all inside the block passed to ikeD.ikig(3000L). The
 * code first asks protectedSocket.protect. If that fails, it collects every network that
 * protectedSocket.canBindTo accepts and passes the non-empty list to ikiE.ikik. The resulting
 * network then binds the socket. If no network is found, it throws SocketException.
 */
package com.app.sdk.net.okhttp

import android.net.Network
import com.app.sdk.device.DeviceInfo
import ikio.ikiB.ikiE
import ikiq.ikih.ikeD
import kotlinx.coroutines.CoroutineScope
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException

suspend internal fun CoroutineScope.protectInternal(
    protectedSocket: ProtectedSocket,
    socket: Socket,
    address: SocketAddress,
) {
    ikeD.ikig(3000L) {
        // Try protecting the socket directly first
        if (protectedSocket.protect(socket)) {
            return@ikig
        }
        // Otherwise bind it to one of the networks that accept it
        val networks = DeviceInfo.instance.connectivityManager?.allNetworks
        val availableNetworks = mutableListOf<Network>().apply {
            // If networks is null, the loop is skipped and the list stays empty, which leads to
            // the throw below.
            for (index in networks?.indices ?: return@apply) {
                if (protectedSocket.canBindTo(networks[index])) {
                    add(networks[index])
                }
            }
        }
        LogUtils.d { "get all available networks=" + availableNetworks.joinToString(" ") { it.toString() } }
        (availableNetworks.ifEmpty { null })?.let { ikiE.ikik(it) }?.let { network: Network ->
            try {
                // A closed socket is left unbound and a bind failure is only logged, but both
                // still return normally instead of throwing.
                if (!socket.isClosed) {
                    network.bindSocket(socket)
                }
            } catch (e: Exception) {
                LogUtils.d { "${(address as? InetSocketAddress)?.hostString} failed to bind" }
            }
            return@ikig
        }
        LogUtils.d { "no available network" }
        throw SocketException("no available network")
    }
}
