package proxy.core.runtime.util

import android.content.Context
import android.net.ConnectivityManager
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest

/** Encodes a key (e.g. a package name) as lower-case md5 hex, used for `<md5(pkg)>.json` and the key lists. */
object KeyCodec {
    @JvmStatic
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Engine helpers: numeric address parsing, map get-or-put, the engine's data dirs and quiet channel closing. */
    object ChannelCloser {
        private val literal = Regex("^[0-9.]+$|^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*$")

        @JvmStatic
        fun parseAddress(text: String): InetAddress? =
            if (literal.matches(text)) runCatching { InetAddress.getByName(text) }.getOrNull() else null

        @JvmStatic
        fun getOrPut(map: MutableMap<String, MutableSet<InetAddress>>, key: String, factory: () -> MutableSet<InetAddress>): MutableSet<InetAddress> =
            map.getOrPut(key, factory)

        @JvmStatic
        fun getDataDir(context: Context): File = context.noBackupFilesDir

        @JvmStatic
        fun getDataDirs(context: Context): List<File> = listOf(context.noBackupFilesDir, context.filesDir)

        @JvmStatic
        fun connectivityManager(context: Context): ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        @JvmStatic
        fun close(channel: Closeable?, tag: String) {
            try {
                channel?.close()
            } catch (e: Exception) {
                android.util.Log.w(tag, "close", e)
            }
        }
    }
}
