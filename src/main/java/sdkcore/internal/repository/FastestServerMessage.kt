/*
 * Formats the city part, the Triple's second item, of the shared selection result; it reads the
 * reference when invoked, so it shows the value at that moment, or null.
 */
package sdkcore.internal.repository

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import java.util.concurrent.atomic.AtomicReference

class FastestServerMessage(private val result: AtomicReference<Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?>) : () -> String{
    override fun invoke(): String {
        return "get fastest server is= ${result.get()?.second}"
    }

}
