/*
 * A private singleton function that returns a fixed text label when invoked.
 */
package proxy.core.dns.client

private object TryIoExceptionLabel : () -> Any {
    override fun invoke(): Any = "try 2 catch IOException"
}
