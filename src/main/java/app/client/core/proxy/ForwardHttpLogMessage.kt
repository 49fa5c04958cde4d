/*
 * Builds the log line for a generate_204 forwarding result.
 */
package app.client.core.proxy

class ForwardHttpLogMessage(
    private val result: String,
) : () -> String {
    override fun invoke(): String {
        return "forwardHttp google.com/generate_204 result = $result"
    }
}
