/*
 * When invoked, whatever cause is passed in, it logs the host and disconnects through the shared
 * disconnector.
 */
package com.lorririx.logic.main

class CancellationHandler(
    private val disconnector: ConnectionDisconnector,
    private val fragment: NetworkTestFragment,
    private val host: String,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        fragment.info("$host invokeOnCancellation")
        disconnector()
    }
}
