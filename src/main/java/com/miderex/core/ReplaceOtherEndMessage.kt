/*
 * Logs whether a descriptor was obtained and the milliseconds since startTime, measured when the
 * message is built rather than when constructed.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor

class ReplaceOtherEndMessage(
    private val descriptor: ParcelFileDescriptor?,
    private val startTime: Long
) : () -> String {
    override fun invoke(): String =
        "replace other end ${descriptor != null} time=${System.currentTimeMillis() - startTime}"
}
