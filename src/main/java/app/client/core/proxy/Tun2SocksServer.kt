package app.client.core.proxy

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import ikit.ikig.ikig.ikix.JoinReturnMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import proxy.core.dns.config.AppPaths
import proxy.core.runtime.process.ProcessPool
import java.io.File

/** Starts the native tun2socks (libbcde.so) on the TUN device and hands it the TUN fd over its unix socket. */
class Tun2SocksServer(
    private val context: Context,
    private val processPool: ProcessPool,
    private val tunfd: ParcelFileDescriptor,
    private val onExit: () -> Unit
) {
    private var job: Job? = null

    fun start() {
        val config = AppPaths.config
        val cmd = arrayListOf(
            File(context.applicationInfo.nativeLibraryDir, "libbcde.so").absolutePath,
            "--netif-ipaddr", config.tunAddress.substringBeforeLast('.') + ".2",
            "--socks-server-addr", "${config.localSocks5Address}:${config.localSocks5Port}",
            "--tunmtu", "1500",
            "--sock-path", AppPaths.INSTANCE.getSockPath(context),
            "--dnsgw", "${config.localDnsAddress}:${config.localDnsPort}",
            "--loglevel", "warning"
        )
        processPool.launch("libbcde.so", cmd, context, null, onExit)
        job = GlobalScope.launch(Dispatchers.IO) { sendFd() }
    }

    private suspend fun sendFd() {
        val path = AppPaths.INSTANCE.getSockPath(context)
        for (tries in 0 until 6) {
            delay(50L shl tries)
            try {
                LocalSocket().use { socket ->
                    socket.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                    socket.setFileDescriptorsForSend(arrayOf(tunfd.fileDescriptor))
                    socket.outputStream.write(42)
                }
                return
            } catch (e: Exception) {
                logDebug { "send tun fd fail: $e" }
            }
        }
        onExit()
    }

    fun stop(scope: CoroutineScope) {
        processPool.stopProcess("libbcde.so")
        scope.launch {
            job?.cancelAndJoin()
            JoinReturnMessage.INSTANCE
        }
    }
}
