/*
 * Runs a Unix-domain socket server at a filesystem path that receives socket descriptors from
 * clients and hands each one to VpnService.protect. looper binds the path, accepts one client at a
 * time, reads one byte, protects the first descriptor sent with it, closes that descriptor and
 * replies with a status byte. The running flag is only read here, and it decides when the loop
 * ends.
 */
package app.client.core.proxy

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import app.client.core.util.io.closeSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileDescriptor
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class LightweightProtectWorker(
    val vpnService: VpnService,
    val unixSocketPath: File,
) {

    // Reads the raw descriptor number from a FileDescriptor
    @SuppressLint("DiscouragedPrivateApi")
    val getIntMethod =
        FileDescriptor::class.java.getDeclaredMethod("getInt$")

    var serverHolder: Job? = null

    /**
     * looper reads this with compareAndSet(true, true), which succeeds only while the value is
     * true and never changes it.
     */
    var running = AtomicBoolean(true)

    val dispatcher: CoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    suspend fun looper() {
        { "unixSocketPath->${unixSocketPath.absolutePath}" }()

        val localSocket = LocalSocket()

        var serverSocket: LocalServerSocket

        var clientSocket: LocalSocket? = null

        // Removes any leftover socket file, because binding to a path that already exists fails.
        unixSocketPath.delete()

        localSocket.bind(
            LocalSocketAddress(
                unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM
            )
        )

        try {
            serverSocket = LocalServerSocket(localSocket.fileDescriptor)
        } catch (e: Exception) {
            return
        }
        try {
            while (running.compareAndSet(true, true)) {
                try {
                    clientSocket = serverSocket.accept()
                } catch (e: java.lang.Exception) {
                    { "server accept fail with e=${e.message}" }()
                    // A fixed locale keeps the ebadf match independent of the device language.
                    val lowerCaseException = e.message?.lowercase(Locale.ENGLISH)
                    // A bad descriptor means the server socket is gone: wait and recreate it
                    if (lowerCaseException?.contains("ebadf") == true) {
                        if (running.compareAndSet(true, true)) {
                            delay(400)
                            serverSocket = LocalServerSocket(localSocket.fileDescriptor)
                            continue
                        }
                    }
                    // Other accept errors just retry, as does EBADF once running is false, and
                    // then the loop condition decides whether to stop.
                    continue
                }

                val readChar = clientSocket?.inputStream?.read()

                // A zero byte asks the server to end: the client is closed, and the loop breaks
                // only if running is no longer true.
                if (readChar == 0) {
                    { "start accept server=$serverSocket thread=${Thread.currentThread().id} end" }()
                    clientSocket?.closeSafely("invoke end")
                    if (!running.compareAndSet(true, true)) {
                        break
                    }
                }

                val fdArray = clientSocket?.ancillaryFileDescriptors
                val size = fdArray?.size
                // Only the first received descriptor is used; if the array is empty, first()
                // throws and the outer catch returns from looper.
                val fd = fdArray?.first()
                // protect takes a raw int, so the descriptor number is read through the reflected
                // getInt$ method.
                val invokeFd = fd?.let { getIntMethod.invoke(it) as Int }

                val success = if (invokeFd == null) {
                    false
                } else {
                    this.vpnService.protect(invokeFd)
                }

                if (!success) {
                    { "got ascii char: ${readChar?.toChar()} size is $size invokeFd is $invokeFd success is $success" }()
                }

                val osVersion = Build.VERSION.SDK_INT

                // The received descriptor is this process's own copy, so it is closed once protect
                // has used its number.
                if (osVersion >= 21 && fd != null) {
                    try {
                        Os.close(fd)
                    } catch (e: ErrnoException) {
                    }
                }

                try {
                    val outputStream = clientSocket?.outputStream
                    // Replies 0 when protect succeeded and 1 otherwise, and the client is closed
                    // even if the write fails.
                    outputStream?.write(if (success) 0 else 1)
                } catch (e: Exception) {
                } finally {
                    clientSocket?.closeSafely("LWProtectWorker")
                }
            }

            serverSocket.close()

            clientSocket?.close()
        } catch (e: Exception) {
            return
        }
    }

}
