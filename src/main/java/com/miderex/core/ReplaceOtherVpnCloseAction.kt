/*
 * Closes the given descriptor as a suspend action and returns null without doing anything when
 * there is none; an exception from close is not caught.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CoroutineScope

class ReplaceOtherVpnCloseAction(private val descriptor: ParcelFileDescriptor?) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return descriptor?.close()
    }
}
