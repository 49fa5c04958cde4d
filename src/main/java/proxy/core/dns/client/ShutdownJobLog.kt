/*
 * A fixed, lazily evaluated log message saying the client's job join returned.
 */
package proxy.core.dns.client

object ShutdownJobLog : () -> String {
    override fun invoke(): String = "dns2socks5client job.join() return"
}
