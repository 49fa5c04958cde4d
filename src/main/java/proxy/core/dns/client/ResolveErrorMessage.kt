/*
 * Supplies the fixed text for a query exchange that throws.
 */
package proxy.core.dns.client

fun interface ResolveErrorMessage {
    companion object {
        val RESOLVE_ERROR = ResolveErrorMessage { "resolve error" }
    }

    operator fun invoke(): String
}
