/*
 * Produces the forwardHttp result log line when invoked as a function.
 */
package app.client.core.proxy

internal class ResultLogger(private val result: String) : () -> Any {
    override fun invoke(): Any {
        return "forwardHttp result = $result"
    }
}
