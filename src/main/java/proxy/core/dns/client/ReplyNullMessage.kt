/*
 * Supplies the fixed text for an exchange that yields no reply.
 */
package proxy.core.dns.client

fun interface ReplyNullMessage {
    companion object {
        val REPLY_NULL = ReplyNullMessage { "reply is null" }
    }

    operator fun invoke(): String
}
