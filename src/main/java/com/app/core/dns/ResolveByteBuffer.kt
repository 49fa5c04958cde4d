/*
 * Answers a single DNS query and writes the wire-format reply into the caller's ByteBuffer. invoke
 * starts a lazy system-DNS lookup, then runs a chain of checks in order: the opcode, two marker
 * hostnames, client state, query type, bypass host entries, custom addresses and custom upstream
 * hosts. Each branch either awaits that lookup or cancels it and builds the reply itself. The
 * AtomicReference constructor values act as out-parameters that are set along the way, for example
 * the host name, fallback, usedLocal and adHost.
 */
package com.app.core.dns

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

import org.xbill.DNS.Message
import proxy.core.dns.client.BypassHosts
import proxy.core.dns.client.CustomDnsList
import proxy.core.dns.client.Dns2Socks5Client

import java.io.IOException
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

/** 解析单个 DNS 请求，并把应答写入 [buffer] */
class ResolveByteBuffer(
    val client: Dns2Socks5Client,
    val resolved: AtomicReference<Boolean?>,
    val fallback: AtomicReference<Boolean?>,
    val request: Message,
    val host: AtomicReference<String?>,
    val buffer: ByteBuffer,
    val usedLocal: AtomicReference<Boolean?>,
    val adHost: AtomicReference<Boolean?>
) : suspend (CoroutineScope) -> ByteBuffer {

    /**
     * Returns the buffer it was given, ready for reading. Each exit either awaits the lazy system
     * lookup or cancels and joins it first, so the lookup does not outlive this call.
     */
    override suspend fun invoke(scope: CoroutineScope): ByteBuffer {
        // 系统 DNS 解析，仅在需要时启动
        val systemDns = scope.async(Dispatchers.IO, CoroutineStart.LAZY, ResolveSuspendLambda(this))
        try {
            // Opcode 0 is a standard QUERY. Any other opcode goes straight to the system resolver
            // without the question being examined.
            if (request.header.opcode != 0) {
                fallback.set(false)
                usedLocal.set(true)
                LogUnsupportedOpcode
                return systemDns.await()
            }

            val question = request.question
            // Type 28 is the AAAA record type.
            val isIpv6 = question != null && question.type == 28
            host.set(question.name.toString(true))
            val noDot = !host.get()!!.contains(".")

            // The marker match ignores case. The query is answered locally with a fixed address
            // for IPv4 and an empty answer for AAAA, with no network lookup.
            if (host.get()!!.contains("VB2LIGHT", true)) {
                systemDns.cancelAndJoin()
                buffer.clear()
                fallback.set(false)
                usedLocal.set(true)
                LogTestRequest(this, isIpv6)
                val addresses = if (isIpv6) {
                    emptyList()
                } else {
                    listOf(InetAddress.getByName("172.19.0.3"))
                }
                return Dns2Socks5Client.buildResponse(request, addresses, null, buffer = buffer)
            }
            // The second marker resets the test session and runs a test query capped at 3000 ms.
            // withTimeoutOrNull turns a timeout into null, so the reply below is built whatever
            // the test outcome.
            if (host.get()!!.contains("LIGHTVB2", true)) {
                systemDns.cancelAndJoin()
                LogLightTestRequest(this, isIpv6)
                LogLightTestStart(this)
                LightTestSession.instance.reset()
                withTimeoutOrNull(3000L, TestQueryLambda(this))
                buffer.clear()
                fallback.set(false)
                val addresses = if (isIpv6) {
                    emptyList()
                } else {
                    listOf(InetAddress.getByName("172.19.0.3"))
                }
                return Dns2Socks5Client.buildResponse(request, addresses, null, 10L, buffer)
            }

            // Only a running client with a usable network goes further; otherwise control falls
            // through to the SERVFAIL reply at the end.
            if (client.running && client.hasUsableNetwork()) {
                // Dotted names pass when the query is not AAAA, or is AAAA and client.config.n is
                // true. For example, AAAA for example.com with n false skips to the empty-answer
                // branch below.
                if ((!isIpv6 || client.config.n) && !noDot) {
                    // Type 1 is A. Any other type that reaches here, such as MX or an allowed
                    // AAAA, goes to the system resolver.
                    if (question.type != 1) {
                        fallback.set(false)
                        LogNonIpv4Query
                        return systemDns.await()
                    }

                    client.onQuery(host.get()!!)
                    adHost.set(Dns2Socks5Client.adHosts.contains(host.get()!!))

                    // ifEmpty turns an empty entry list into null, so only a non-empty set of
                    // bypass entries gives the answer. These entries are checked before the custom
                    // list, so they take precedence for the same host.
                    val admobAddresses = BypassHosts.INSTANCE.getHostEntries(host.get()!!)
                        ?.map { InetAddress.getByName(it) }
                        ?.ifEmpty { null }
                    if (admobAddresses != null) {
                        systemDns.cancelAndJoin()
                        buffer.clear()
                        fallback.set(false)
                        LogAdmobRequest(this)
                        LogAdmobResponse(this)
                        return Dns2Socks5Client.buildResponse(request, admobAddresses, buffer = buffer)
                    }

                    val customAddresses = CustomDnsList.Provider().get().lookup(host.get()!!)
                        ?.map { InetAddress.getByName(it) }
                        ?.ifEmpty { null }
                    if (customAddresses != null) {
                        systemDns.cancelAndJoin()
                        buffer.clear()
                        fallback.set(false)
                        LogCustomRequest(this)
                        return Dns2Socks5Client.buildResponse(request, customAddresses, buffer = buffer)
                    }

                    // Custom-list hosts without direct addresses are sent upstream over a fresh
                    // UDP socket, capped at 10 s. On success the buffer is returned as it stands
                    // after the lambda completes.
                    if (CustomDnsList.Provider().get().hosts.contains(host.get()!!)) {
                        val socket = AtomicReference<DatagramSocket?>(DatagramSocket())
                        try {
                            LogLocalRequest(this)
                            withTimeout(10000L, QueryUpstreamLambda(this, socket))
                            systemDns.cancelAndJoin()
                            return buffer
                        } catch (e: Exception) {
                            // Any failure, including the 10 s timeout, falls back to the system
                            // lookup.
                            LogUpstreamError
                            return systemDns.await()
                        } finally {
                            try {
                                // Closes whatever socket the reference holds when the block ends,
                                // whether on success, error or timeout. Errors from close are only
                                // logged.
                                socket.get()?.close()
                            } catch (e: Exception) {
                                LogSocketCloseError
                            }
                        }
                    }

                    LogUpstreamRequest(this)
                    if (client.useSystemDns) {
                        return systemDns.await()
                    }
                    val bypassPattern = client.bypassPattern
                    if (bypassPattern != null && bypassPattern.matches(host.get()!!)) {
                        return systemDns.await()
                    }
                    return systemDns.await()
                }

                // 被屏蔽的 IPv6 查询或单标签域名
                systemDns.cancelAndJoin()
                buffer.clear()
                fallback.set(false)
                usedLocal.set(true)
                // Reached for AAAA with n false on a dotted name, or for any single-label name.
                // For example, AAAA for example.com gives rcode 0 (NOERROR with no answers), while
                // printer gives rcode 3 (NXDOMAIN).
                if (isIpv6 && (!client.config.n && !noDot)) {
                    LogIpv6Request(this)
                } else {
                    LogSingleLabelRequest(this)
                }
                val rcode = if (isIpv6 && (!client.config.n && !noDot)) {
                    0
                } else {
                    3
                }
                return Dns2Socks5Client.buildResponse(request, emptyList(), null, 300L, buffer, rcode)
            }

            // Client stopped or no usable network: the reply is SERVFAIL (rcode 2), built
            // directly.
            fallback.set(false)
            usedLocal.set(true)
            systemDns.cancelAndJoin()
            // 返回 SERVFAIL 应答
            buffer.clear()
            val response = Dns2Socks5Client.createResponse(request)
            response.header.rcode = 2
            buffer.put(response.toWire())
            // flip sets the limit to the bytes just written and the position to 0, so the message
            // can be read from the start.
            buffer.flip()
            LogServFailResponse
            return buffer
        } catch (e: Exception) {
            // Every exception, including timeouts and cancellation, ends in the same SERVFAIL
            // reply; the when only decides what gets logged. On the JVM, Kotlin's
            // CancellationException is this same java.util.concurrent type.
            fallback.set(false)
            systemDns.cancelAndJoin()
            usedLocal.set(true)
            when (e) {
                is TimeoutCancellationException -> LogTimeout(this)
                is CancellationException -> Unit
                is IOException -> Unit
            }
            // 返回 SERVFAIL 应答
            buffer.clear()
            val response = Dns2Socks5Client.createResponse(request)
            response.header.rcode = 2
            buffer.put(response.toWire())
            buffer.flip()
            return buffer
        }
    }
}
