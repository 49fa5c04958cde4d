package app.client.core.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.os.Process
import android.system.OsConstants
import proxy.core.dns.config.AppPaths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.BufferedReader
import java.io.FileReader
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import androidx.annotation.AnyThread
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import proxy.core.runtime.process.ProcessPool

class PacketDispatcher(private val context: Context, vpnService: VpnService, private val callback: ProcessPool?) :
    CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    internal val tag = "MyPacketDispatcher"
    private val workContext: CoroutineContext = Dispatchers.IO

    internal var procInfo: ProcessPool? = callback

    internal val running = AtomicBoolean(false)

    internal val active = AtomicBoolean(false)

    internal var scope: Job? = null

    @AnyThread
    fun start(): Boolean {
        if (running.compareAndSet(false, true).not()) return false

        logDebug { "my acl dispatcher" }
        scope = CoroutineScope(workContext).launch {
            startInternal()
        }
        return true
    }

    /**
     * Closing waits on the dispatching job, so it runs in its own coroutine.
     */
    @AnyThread
    fun close() {
        logDebug { "it's time to close all packet dispatching" }
        CoroutineScope(workContext).launch {
            closeInternal()
        }
    }

    /** Dispatches packets; run by [start]. */
    suspend fun dispatch() = looper()

    /** Called by the close loop once the watched process is gone: asks the control loop to send close and stop. */
    fun disableVpnExclusion() {
        resetSocketState.set(true)
        probeProxy()
    }
    var controlRunning = AtomicBoolean(true)
    private val controlByte = ByteArray(20)
    var resetSocketState = AtomicBoolean(false)
    private val localAddrIndex = 1
    private val uidIndex = 7
    private val tcpPath = "/proc/net/tcp";
    private val udpPath = "/proc/net/udp";

    companion object {
        var procUnavailable = false;

        val tcpAllowed = ConcurrentHashMap<Int, Int>();
        val tcpDenied = ConcurrentHashMap<Int, Int>();
        val udpAllowed = ConcurrentHashMap<Int, Int>();
        val udpDenied = ConcurrentHashMap<Int, Int>();
    }

    private fun findUidPackage(context: Context, port: Int, tcp: Boolean): String? {
        if (procUnavailable) {
            return null;
        }
        var packageName: String? = "";
        try {
            val br =
                BufferedReader(FileReader(if (tcp) tcpPath else udpPath));
            val pattern = Pattern
                .compile(
                    "(" + Integer
                        .toHexString(port)
                        .uppercase(
                            Locale.ENGLISH
                        ) + ").*" + Process.myUid()
                );
            var line: String? = null;
            br.readLine();
            while ((br.readLine()).also { line = it } != null) {
                val matcher = pattern.matcher(line);
                if (matcher.find()) {
                    val parts =
                        line!!.trim().split(Pattern.compile("\\s+")).toTypedArray();

                    if (!tcp) {
                        { "udp entry for port $port: ${parts.joinToString(" ")}" }
                    }

                    if (parts.size < 8) {
                        procUnavailable = true;
                        continue;
                    }

                    // Check if the local address matches the given port
                    val localAddr = parts[localAddrIndex]
                    if (localAddr.isEmpty()) {
                        continue;
                    }

                    val portHex = localAddr.split(":").toTypedArray();
                    if (portHex.size != 2) {
                        continue;
                    }

                    if (Integer.parseInt(portHex[1], 16) != port) {
                        continue;
                    }

                    val uid = parts[uidIndex].toInt()
                    packageName = context.packageManager.getNameForUid(uid);
                    if (!tcp) {
                        { "udp owner of port $port: uid $uid, package $packageName" }
                    }
                    break;
                }
            }
            br.close();
        } catch (ex: Exception) {
            { "reading the proc net table failed: $ex" }
            // Ignore
        }
        return packageName;
    }

    fun probeProxy() {
        var localSocket: LocalSocket? = null;
        try {
            localSocket = LocalSocket(LocalSocket.SOCKET_STREAM).apply {
                connect(
                    LocalSocketAddress(
                        AppPaths.INSTANCE.getPacketPath(context).absolutePath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
            }

            val os = localSocket.outputStream
            os.write(1111);
        } catch (ex: Exception) {
            controlRunning.set(false);
            resetSocketState.set(false);
        } finally {
            try {
                localSocket?.close();
            } catch (ex: Exception) {
                { "closing the probe socket failed" }
            }
        }
    }

    fun isOwnConnection(
        srcAddr: String?,
        srcPort: Int,
        dstAddr: String?,
        dstPort: Int,
        tcp: Boolean
    ): Boolean {
        val dst = InetSocketAddress(dstAddr, dstPort);
        val src = InetSocketAddress(srcAddr, srcPort);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val uid = connectivityManager?.getConnectionOwnerUid(
                if (tcp) OsConstants.IPPROTO_TCP else OsConstants.IPPROTO_UDP,
                dst,
                src
            );
            { "owner uid of $src -> $dst: $uid" };
            return uid != null && uid == Process.myUid();
        } else {
            val pkg = findUidPackage(context, if (tcp) dstPort else srcPort, tcp)
            return pkg != null && pkg == context.packageName
        }
    }

    suspend fun looper() {
        val controlSocketFile = AppPaths.INSTANCE.getPacketPath(context).apply { delete() };

        val controlSocketDgram = LocalSocket();
        controlSocketDgram.bind(
            LocalSocketAddress(
                controlSocketFile.absolutePath,
                LocalSocketAddress.Namespace.FILESYSTEM
            )
        )

        try {
            var serverSocket = LocalServerSocket(controlSocketDgram.fileDescriptor);
            var controlSocket: LocalSocket? = null;

            while (controlRunning.compareAndSet(true, true) && isActive) {
                try {
                    controlSocket = serverSocket.accept();

                    if (!controlRunning.compareAndSet(true, true)) {
                        break;
                    }
                } catch (ex: Exception) {
                    { "accept failed: $ex" };

                    if (ex.message != null && ex.message?.lowercase(Locale.ENGLISH)
                            ?.contains("ebadf") == true && controlRunning.compareAndSet(
                            true,
                            true
                        )
                    ) {
                        delay(400);
                        // The server socket went bad, so it is recreated on the bound descriptor
                        serverSocket = LocalServerSocket(controlSocketDgram.fileDescriptor);
                        continue;
                    }
                }

                val inputStream = controlSocket?.inputStream;
                if (controlSocket == null || inputStream == null || inputStream.read(controlByte) != controlByte.size) {
                    if (controlByte[0] == 1111.toByte()) {
                        { "close all dispatching" };
                        continue;
                    }
                } else {
                    if (resetSocketState.get()) {
                        try {
                            { "sending close" };
                            val os = controlSocket.outputStream
                            os?.write(2);

                            { "close sent" };
                        } catch (ex: Exception) {
                            { "sending close failed" };
                        } finally {
                            controlRunning.set(false);
                            resetSocketState.set(false);
                        }
                    }
                }

                val buffer =
                    ByteBuffer.wrap(controlByte).order(ByteOrder.BIG_ENDIAN)

                val srcAddr = ((buffer.getInt(0) shr 24) and 0xFF).toString() + "." +
                        ((buffer.getInt(0) shr 16) and 0xFF) + "." +
                        ((buffer.getInt(0) shr 8) and 0xFF) + "." +
                        ((buffer.getInt(0)) and 0xFF);
                val srcPort = buffer.getShort(4).toInt().and(0xffff);

                delay(50 + Random.nextLong(450L));

                val dstAddr = ((buffer.getInt(8) shr 24) and 0xFF).toString() + "." +
                        ((buffer.getInt(8) shr 16) and 0xFF) + "." +
                        ((buffer.getInt(8) shr 8) and 0xFF) + "." +
                        ((buffer.getInt(8)) and 0xFF)
                val dstPort = buffer.getShort(12).toInt().and(0xffff);

                val tcp = buffer.get(16).toInt() == 1;

                val startTime = System.currentTimeMillis();

                // Decisions are cached per destination, keyed by its hash, with the source hash as value
                val idx = (srcAddr + srcPort.toString()).hashCode();
                val dIdx = (dstAddr + dstPort.toString()).hashCode();

                val allowedPort: Int?;
                val deniedPort: Int?;
                if (tcp) {
                    allowedPort = tcpAllowed[dIdx];
                    deniedPort = tcpDenied[dIdx];
                } else {
                    allowedPort = udpAllowed[dIdx];
                    deniedPort = udpDenied[dIdx];
                }

                val own: Boolean;

                if ((allowedPort == null && deniedPort == null) ||
                    (allowedPort != null && idx != allowedPort) ||
                    (deniedPort != null && idx != deniedPort)
                ) {
                    own = isOwnConnection(srcAddr, srcPort, dstAddr, dstPort, tcp);
                } else {
                    if (allowedPort != null && idx == allowedPort) {
                        own = true;
                    } else {
                        own = false;
                    }
                }

                if (own) {
                    if (tcp) {
                        tcpAllowed[dIdx] = idx;
                    } else {
                        udpAllowed[dIdx] = idx;
                    }
                } else {
                    if (tcp) {
                        tcpDenied[dIdx] = idx;
                    } else {
                        udpDenied[dIdx] = idx;
                    }
                };

                { "decided in ${System.currentTimeMillis() - startTime} ms: $srcAddr:$srcPort -> $dstAddr:$dstPort tcp=$tcp own=$own" };
                val os = controlSocket?.outputStream;
                os?.write(if (!own) 1.toByte().toInt() else 0)
            }

            serverSocket.close();
            controlSocket?.close();
        } catch (ex: Exception) {
            // Any failure ends the dispatcher loop
        }
    }

}
