/*
 * Provides a suspending run method whose empty body returns immediately.
 */
package app.client.core.proxy

class QosTestCoroutine {
    suspend fun run() {
    }
}
