package app.client.core.util.io

import android.net.LocalSocket
import android.util.Log

/** Closes the socket, logging (under [tag]) instead of throwing when that fails. */
fun LocalSocket.closeSafely(tag: String) {
    try {
        close()
    } catch (e: Exception) {
        Log.w(tag, "close socket fail", e)
    }
}
