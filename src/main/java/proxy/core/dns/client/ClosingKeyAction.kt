/*
 * Callback given a selection key: it clears the key's interest set if the key is still valid, then
 * resumes the suspended coroutine with that key.
 */
package proxy.core.dns.client

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import java.nio.channels.CancelledKeyException
import java.nio.channels.SelectionKey

internal class ClosingKeyAction(
    private val handler: CancellableContinuation<SelectionKey>
) : (SelectionKey) -> Unit {
    override fun invoke(key: SelectionKey) {
        if (key.isValid) {
            try {
                key.interestOps(0)
            } catch (_: CancelledKeyException) {
                // key cancelled concurrently; ignore
            }
        }
        // This runs whether or not the key was valid, so the waiter is resumed either way.
        handler.resume(key)
    }
}
