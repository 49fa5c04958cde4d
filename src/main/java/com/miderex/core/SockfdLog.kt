/*
 * Builds a log message from the descriptor's string form; a null descriptor prints as null.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor

import kotlin.jvm.internal.Lambda

class SockfdLog(
    val descriptor: ParcelFileDescriptor?
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return "handleConnection sockfd is: ${descriptor}"
    }
}
