/*
 * Wraps disconnecting one HttpURLConnection as a callable, so the response checker and the
 * cancellation handler can share it; failures are logged and never thrown.
 */
package com.lorririx.logic.main

import java.net.HttpURLConnection

class ConnectionDisconnector(
    private val connection: HttpURLConnection,
    private val fragment: NetworkTestFragment,
    private val host: String
) : () -> Unit {
    override fun invoke() {
        disconnect()
    }

    fun disconnect() {
        fragment.info("check host($host): disConnect")
        try {
            connection.disconnect()
        } catch (e: Throwable) {
            fragment.log("disconnect", e)
        }
    }
}
