/*
 * Defers building a success log message until it is invoked, so the message shows whatever
 * AllServers2 the shared ref holds at that moment.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.AllServers2
import kotlin.jvm.internal.Ref

internal class AllServersSuccessLog(
    private val ref: Ref.ObjectRef<AllServers2>
) : () -> Any {
    override fun invoke(): Any =
        "AllServers get success=${ref.element}"
}
