/*
 * Binds the VPN service for the device context and reports whether the repository callback was
 * registered, with binds serialized under a class-wide lock. Callers that find a service already
 * bound poll the shared bindingInProgress flag until it clears. Other callers take the lock, check
 * again, bind, and block on a one-slot channel that the connection callbacks fill. Once a result
 * arrives, the repository's current state is copied into its isConnected and isConnecting flags
 * and sent as an action, and then the flag is released.
 */
package sdkcore.internal.repository

import com.miderex.sdk.VpnRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import sdkcore.internal.repository.datasource.DeviceInfo

suspend fun CoroutineScope.bindVpnServiceCoroutine(repository: VpnRepository): Boolean {
    var result = false
    // On this path the result is true once the flag clears, whatever the earlier registration
    // outcome was.
    if (repository.boundServices[DeviceInfo.instance.context]?.first != null) {
        // Another caller may still be binding; wait until it has finished.
        while (true) {
            if (!repository.bindingInProgress.get()) {
                result = true
                break
            }
            delay(200)
        }
    } else {
        synchronized(VpnRepository::class.java) {
            // Checked again under the lock, because another caller may have finished binding after
            // the unlocked check; in that case the else branch returns true.
            if (repository.boundServices[DeviceInfo.instance.context]?.first == null) {
                // Set before binding so that fast-path callers keep waiting until the state sync
                // below has finished.
                repository.bindingInProgress.set(true)
                val bindStartMessage = { "stat bind vpn service" }

                // A capacity of one lets each callback pass its outcome with trySend without
                // suspending.
                val bindResult = Channel<Boolean>(1)
                repository.bind(
                    DeviceInfo.instance.context,
                    onServiceConnected = { service ->
                        try {
                            service.register(repository.callback)
                            bindResult.trySend(true)
                        } catch (e: Exception) {
                            // Registration is retried once, and a second failure reports false.
                            try {
                                service.register(repository.callback)
                                bindResult.trySend(true)
                            } catch (e2: Exception) {
                                bindResult.trySend(false)
                            }
                        }
                    },
                    onServiceDisconnected = { bindResult.trySend(false) },
                    onBindingDied = { bindResult.trySend(false) }
                )

                // Blocks until the service callbacks report whether registration succeeded.
                runBlocking {
                    result = bindResult.receive()
                    DeviceInfo.getInstance().refresh()
                    // A null state skips the sync, and values other than 0, 1, 2 or 4 change no
                    // flags.
                    repository.currentState()?.let { status ->
                        LogSyncVpnStatus(status)
                        when (status) {
                            2 -> {
                                repository.isConnected.set(true)
                                repository.isConnecting.set(false)
                                repository.sendAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                            }

                            0, 4 -> {
                                repository.isConnected.set(false)
                                repository.isConnecting.set(false)
                                repository.sendAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                            }

                            1 -> {
                                repository.isConnecting.set(true)
                                repository.sendAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
                            }
                        }
                    }
                }

                repository.bindingInProgress.set(false)
                val bindEndMessage = { "end bind vpn service" }
            } else {
                result = true
            }
        }
    }
    return result
}
