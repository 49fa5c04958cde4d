package app.client.core.proxy

/**
 * Message for the case of no outbound network.
 */
object NoBoundNetworkLog : () -> Any? {
    /**
     * Returns the same fixed text on every call, and never null despite the nullable function
     * type.
     */
    override fun invoke(): Any {
        return "no out bounded network"
    }
}
