/*
 * Suspending identity function that returns the given ping delay unchanged.
 */
package sdkcore.internal.repository

class TestPingValue : suspend (Int) -> Int {
    override suspend fun invoke(pingDelay: Int): Int = pingDelay
}
