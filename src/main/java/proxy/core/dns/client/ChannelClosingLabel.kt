/*
 * A private singleton function that returns a fixed text label when invoked.
 */
package proxy.core.dns.client

private object ChannelClosingLabel : () -> Any {
    override fun invoke(): Any = "channel monitor closing launch return"
}
