package app.client.core.proxy

import com.miderex.core.model.Proxy
import proxy.core.dns.client.BypassHosts
import proxy.core.dns.client.Qos
import proxy.core.runtime.util.KeyCodec
import java.io.Closeable

/** Names the QoS tester's pieces use for existing helpers. */
fun Qos.summary(): String = describe()

fun Proxy.name(): String = host ?: ""

fun Proxy.tag(): String = "$cityId-$vpsId"

fun KeyCodec.ChannelCloser.closeQuietly(channel: Closeable?, tag: String) = close(channel, tag)

/** True for the ad/analytics domains whose addresses a US exit reports. */
fun BypassHosts.isTracked(domain: String): Boolean = isBypassed(domain)

/** The tracked domain [domain] belongs to. */
fun BypassHosts.serviceName(domain: String): String? = findMatchingDomain(domain)
