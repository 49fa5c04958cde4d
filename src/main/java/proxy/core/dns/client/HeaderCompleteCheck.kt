/*
 * Decides whether an HTTP response held in a byte array has fully arrived, so a read loop can stop
 * reading. It scans the bytes once for a 204 status or the blank line ending the headers, then
 * compares the body length with the parsed Content-Length.
 */
package proxy.core.dns.client

// True once the HTTP response in the array is complete: a " 204 " status,
// or the header end was seen and the body reaches the Content-Length.
object HeaderCompleteCheck : (Int, Int, ByteArray) -> Boolean {
    override fun invoke(offset: Int, length: Int, array: ByteArray): Boolean {
        var hasHeader = false
        if (array.withIndex()
                .any { (index, byte) ->
                    if (index < offset || index > length) {
                        return@any false
                    }
                    // Only records that the blank line ending the headers was seen and keeps
                    // scanning, since a 204 marker anywhere in the range still returns true.
                    if (array.getOrNull(index) == '\r'.code.toByte() && array.getOrNull(index + 1) == '\n'.code.toByte() && array.getOrNull(index + 2) == '\r'.code.toByte() && array.getOrNull(index + 3) == '\n'.code.toByte()) {
                        hasHeader = true
                    }
                    if (array.getOrNull(index) == ' '.code.toByte() && array.getOrNull(index + 1) == '2'.code.toByte() && array.getOrNull(index + 2) == '0'.code.toByte() && array.getOrNull(index + 3) == '4'.code.toByte() && array.getOrNull(index + 4) == ' '.code.toByte()) {
                        return@any true
                    }
                    false
                }
        ) {
            return true
        }
        if (!hasHeader) {
            return false
        }
        // ISO-8859-1 maps each byte to one char, so string lengths below equal byte counts.
        val headerLength = String(array, offset, length, Charsets.ISO_8859_1)
        val contentLength = ContentLengthParser.parse(headerLength)
        // Example: Content-Length 10 with 6 bytes after the blank line gives false; a parsed value
        // of zero or below counts as complete.
        return if (contentLength > 0) {
            headerLength.substringAfter("\r\n\r\n").length >= contentLength
        } else {
            true
        }
    }
}
