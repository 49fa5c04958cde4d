/*
 * Lazily builds a log line naming a host and its A-record IPv4 address. The cast throws
 * ClassCastException for any record that is not an ARecord.
 */
package proxy.core.dns.client

import org.xbill.DNS.ARecord
import org.xbill.DNS.Record

class AddHostLog(private val host: String, private val record: Record) : () -> String {
    override fun invoke(): String = "add host to not bypass list $host ips = ${(record as ARecord).address.hostAddress}"
}
