package app.client.core.proxy

import android.util.Log

/** Debug log lines of the engine's workers; the text is built only when debug logging is on. */
internal fun logDebug(message: () -> String?) {
    if (Log.isLoggable("VpnEngine", Log.DEBUG)) Log.d("VpnEngine", message().toString())
}

internal fun debug(message: () -> String?) = logDebug(message)
