/*
 * Checks a host by reading the connection's response code, then disconnects and resumes the
 * waiting coroutine with whether the read succeeded.
 */
package com.lorririx.logic.main

import com.lorririx.logic.main.IgnoreErrorHandler as ResumeCancellationHandler
import kotlinx.coroutines.CancellableContinuation
import java.net.HttpURLConnection

class HostResponseChecker(
    private val connection: HttpURLConnection,
    private val disconnector: ConnectionDisconnector,
    private val continuation: CancellableContinuation<Boolean>,
    private val fragment: NetworkTestFragment,
    private val host: String,
) : () -> Unit {
    override fun invoke() {
        var isOk = false
        try {
            val responseCode = connection.responseCode
            fragment.info("connection : $responseCode")
            // Any status code counts as success, including 404 or 500. Only a thrown exception
            // leaves isOk false.
            isOk = true

        } catch (e: Throwable) {
            fragment.log("check host responseCode fail: $host", e, fragment.testServerSuccess)
        } finally {
            disconnector()
        }
        continuation.resume(isOk, onCancellation = ResumeCancellationHandler)
    }
}
