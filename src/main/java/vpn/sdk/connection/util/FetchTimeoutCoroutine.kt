/*
 * Waits for the 10-second fetch window, passing both the stop and timeout flags to
 * ConnectionUtil.suspendDelay. It then records a timeout error unless one is already present.
 */
package vpn.sdk.connection.util

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal suspend fun fetchTimeout(stop: AtomicBoolean, timeout: AtomicBoolean, error: Ref.ObjectRef<Exception?>) {
    ConnectionUtil.suspendDelay(
        10000L,
        listOf(stop, timeout)
    )
    // An exception already stored by fetchServers is kept; the CancellationException fills in only
    // when no error exists.
    if (error.element == null) error.element = CancellationException("fetch servers exceed 10s")
}
