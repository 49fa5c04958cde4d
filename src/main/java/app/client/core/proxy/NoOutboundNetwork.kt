package app.client.core.proxy

/**
 * Returns a fixed text message whenever it is invoked as a function.
 */
object NoOutboundNetwork : () -> String {
    override fun invoke(): String {
        return "no out bounded network"
    }
}
