/*
 * Runs a Unix domain socket server at a file path and, for each client connection, takes a file
 * descriptor passed as ancillary data, exempts it from the VPN with VpnService.protect, then
 * closes the local copy. After that it writes a reply byte, optionally followed by raw IP address
 * bytes taken from DomainManager, and updates those domains' statuses. The loop serves one
 * connection at a time and continues while running stays true and the calling coroutine is active.
 * The int descriptor needed by protect is read through the reflected getInt$ accessor.
 */
package app.client.core.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import proxy.core.dns.config.AppPaths
import proxy.core.dns.client.DomainManager
import app.client.core.util.io.closeSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.FileDescriptor
import java.io.IOException
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * VPN 套接字保护工作者
 */
class ProtectWorker(
    private val context: Context,
    private val vpnService: VpnService
) : CoroutineScope {

    var job: Job? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job(null)

    /**
     * Checked before each accept; compareAndSet(true, true) succeeds only while the flag is true,
     * so it acts as a read.
     */
    var running = AtomicBoolean(true)

    // 反射获取文件描述符方法
    @SuppressLint("DiscouragedPrivateApi")
    private val getIntMethod = FileDescriptor::class.java.getDeclaredMethod("getInt$")

    /**
     * Must be called from a coroutine. It blocks that coroutine's thread in accept until a client
     * connects.
     */
    @Throws(IOException::class)
    suspend fun looper() {
        val protectFile = AppPaths.INSTANCE.getProtectFile(context)
        // Removes any socket file left at the path so that binding to it can succeed.
        protectFile.delete()

        val localSocket = LocalSocket()
        localSocket.bind(LocalSocketAddress(protectFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))

        // If the server socket cannot be built on the bound descriptor, the method returns without
        // serving anything.
        var localServerSocket = try {
            LocalServerSocket(localSocket.fileDescriptor)
        } catch (e: Exception) {
            return
        }

        var invokeSocket: LocalSocket? = null

        try {
            while (running.compareAndSet(true, true) && currentCoroutineContext().isActive) {
                try {
                    invokeSocket = localServerSocket.accept()
                } catch (e: Exception) {
                    val acceptFailMessage = { "server accept fail with e=" + e.message }
                    // Only an EBADF failure while still running is retried, after a 400 ms pause,
                    // by rebuilding the server on the same bound descriptor. Any other accept
                    // error is thrown to the caller.
                    if (e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true && running.compareAndSet(true, true)) {
                        delay(400)
                        localServerSocket = LocalServerSocket(localSocket.fileDescriptor)
                        continue
                    }
                    throw e
                }

                // The client sends one byte. This read also delivers any descriptors attached to
                // it, and it returns -1 at end of stream.
                val ascii = invokeSocket?.inputStream?.read()
                // A zero byte closes the connection, and the loop ends if running has turned
                // false.
                if (ascii != null && ascii == 0) {
                    val startMessage = {
                        "start accept server=" + localServerSocket + " thread=" + Thread.currentThread().id + " end"
                    }
                    invokeSocket?.closeSafely("invoke end")
                    if (!running.compareAndSet(true, true)) break
                }

                // Only the first passed descriptor is protected. Any others are ignored.
                val fileDescriptors = invokeSocket?.ancillaryFileDescriptors
                val fileDescriptorCount = fileDescriptors?.size
                val fileDescriptor = fileDescriptors?.firstOrNull()
                var success = false
                var invokeFd: Int? = null

                if (fileDescriptor != null) {
                    invokeFd = getIntMethod(fileDescriptor) as Int
                    success = vpnService.protect(invokeFd)
                }

                if (!success) {
                    val protectFailMessage = {
                        "got ascii char: " + ascii?.toChar() + " size is " + fileDescriptorCount +
                            " invokeFd is " + invokeFd + " success is " + success
                    }
                }

                // Os.close exists only from API 21. It closes this process's copy of the received
                // descriptor after protect.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (fileDescriptor != null) {
                        try {
                            Os.close(fileDescriptor)
                        } catch (e: ErrnoException) {
                            // ignore
                        }
                    }
                }

                // 处理域名解析
                try {
                    val manager = DomainManager
                    val ip = manager.getDomains()
                    val failed = manager.getFailedDomains()
                    val hasLocal = manager.hasBypassHosts()
                    // With bypass hosts present, the resolved list decides whether there is
                    // anything to send. Otherwise the failed list does.
                    val failedOrip = if (hasLocal) ip else failed

                    if (failedOrip.isEmpty()) {
                        // A single status byte: 0 if protect succeeded, -1 (sent as 0xFF by write)
                        // if it failed.
                        invokeSocket?.outputStream?.write(if (success) 0 else -1)
                    } else if (ip.isNotEmpty()) {
                        // 取10个以内进行保护
                        val splitList = ip.take(10)
                        // 首字节：数量 * 10 + 类型，保护失败时写 -1
                        var restCount = splitList.size * 10 + 1
                        // Header byte is count * 10 + 1; for example, 3 addresses give 31. Raw
                        // address bytes follow: 4 per IPv4 and 16 per IPv6 address.
                        invokeSocket?.outputStream?.write(if (success) restCount else -1)

                        for (domainStatus in splitList) {
                            val address = InetAddress.getByName(domainStatus.ip)
                            val array = address.address
                            invokeSocket?.outputStream?.write(array, 0, array.size)
                            // Status 2 marks each domain whose address was just sent.
                            manager.setStatus(domainStatus, 2)
                        }

                        val result = {
                            "add bypass ip " + splitList.joinToString(" ") { it.host + "_" + it.ip } + "  to acl"
                        }
                    } else if (failed.isNotEmpty()) {
                        // In mode 0, up to 10 failed addresses are sent with header 2 + count * 10
                        // (for example, 4 gives 42), and each is reset to status 0.
                        if (DomainManager.removeMode == 0) {
                            val splitList2 = failed.take(10)
                            var restCount = 2 + splitList2.size * 10
                            invokeSocket?.outputStream?.write(if (success) restCount else -1)

                            for (domainStatus in splitList2) {
                                val address = InetAddress.getByName(domainStatus.ip)
                                val array = address.address
                                invokeSocket?.outputStream?.write(array, 0, array.size)
                                manager.setStatus(domainStatus, 0)
                            }

                            val result = {
                                "add bypass failedIp " + splitList2.joinToString(", ") { it.host + "_" + it.ip } + " to proxyACL"
                            }
                            if (failed.size - splitList2.size <= 0) {
                                val result2 = { "remove all bypassed host" }
                            }
                        } else {
                            // In any other mode, header 3 is sent with no address bytes, and every
                            // failed domain, not just the first 10, is reset to status 0.
                            invokeSocket?.outputStream?.write(if (success) 3 else -1)
                            for (domainStatus in failed) {
                                manager.setStatus(domainStatus, 0)
                            }
                            val result = { "remove all bypassed host" }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                } finally {
                    // The connection is closed after every request, even when writing fails. Those
                    // errors are swallowed so the loop keeps serving.
                    invokeSocket?.closeSafely("protect worker end!")
                }
            }

            // Reached only when the loop condition ends it.
            localServerSocket.close()
            invokeSocket?.close()
        } catch (e: Exception) {
            // Exceptions from the loop, such as a non-EBADF accept failure, propagate to the
            // caller.
            throw e
        }
    }
}
