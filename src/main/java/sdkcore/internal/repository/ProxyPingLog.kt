/*
 * Builds a log line on demand from the proxy host and the value in ref at invocation time.
 */
package sdkcore.internal.repository

import com.miderex.core.model.Proxy
import java.util.concurrent.atomic.AtomicReference

class ProxyPingLog(private val proxy: Proxy?, private val ref: AtomicReference<Int?>) : () -> String {

    override fun invoke(): String {
        // A null proxy or null ref value prints as "null".
        return "proxy:${proxy?.host} -> ${this.ref.get()}" + "ms"
    }
}
