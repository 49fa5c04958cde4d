package app.client.core.proxy

import com.app.core.model.ResultHolder

/**
 * Supplies the holder's value each time it is invoked.
 */
class ResultSupplier(
    val holder: ResultHolder
) : () -> Any? {
    /**
     * Calls holder.value() afresh on each invocation and never caches an earlier result.
     */
    override fun invoke(): Any? = holder.value()
}
