/*
 * Builds a log line for a server fetch, giving the elapsed time and the message of any recorded
 * exception.
 */
package vpn.sdk.connection.util

import kotlin.jvm.internal.Ref

internal class FetchErrorLog(
    private val startTime: Long,
    private val errorRef: Ref.ObjectRef<Exception?>
) : () -> String {
    /**
     * Elapsed time is measured when the message is built, not when the object is created; a null
     * error prints "error=null".
     */
    override fun invoke(): String = "duration=${System.currentTimeMillis() - startTime} error=${errorRef.element?.message}"
}
