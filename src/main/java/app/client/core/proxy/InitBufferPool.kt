/*
 * Subscribes to the BufferPool instance under "init" with a listener that ignores each Network;
 * throws if no instance is set.
 */
package app.client.core.proxy

import android.net.Network
import kotlinx.coroutines.CoroutineScope

class InitBufferPool : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val listener = BufferPool.instance!!
    listener.subscribe("init") { _: Network -> }
  }
}
