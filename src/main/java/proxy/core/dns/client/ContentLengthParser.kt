package proxy.core.dns.client

import java.util.Locale

/** Value of the Content-Length header in an HTTP header text, 0 when absent or malformed. */
object ContentLengthParser {
    fun parse(header: String): Int = try {
        header.lowercase(Locale.ENGLISH).substringAfter("content-length: ").substringBefore("\r\n").trim().toInt()
    } catch (e: Exception) {
        0
    }
}
