/*
 * Lazily builds a log line pairing the requested host with an A record's name and IPv4 address.
 */
package proxy.core.dns.client

import org.xbill.DNS.ARecord
import org.xbill.DNS.Record

class DnsRecordLog(
    private val host: String,
    private val record: Record
) : () -> String {
    override fun invoke(): String {
        // toString(true) drops the trailing dot from the name. Both casts fail for non-ARecord
        // records.
        return "Get a DNS Host=$host record Host=${(record as ARecord).getName().toString(true)} response-> ip:${(record as ARecord).address.hostAddress}"
    }
}
