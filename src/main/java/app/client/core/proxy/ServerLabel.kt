/*
 * Joins the server's stats summary and counter summary with a comma.
 */
package app.client.core.proxy

class ServerLabel(private val server: LocalProxyQosServer) : () -> String {
  override fun invoke(): String = "${server.stats.summary()},${server.counter.summary()}"
}
