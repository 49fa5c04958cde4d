/*
 * Lazily builds a log line for starting a bypass of a host at its A-record address.
 */
package proxy.core.dns.client

import org.xbill.DNS.ARecord
import org.xbill.DNS.Record

class StartBypassLog(private val host: String, private val record: Record) : () -> String {
    /**
     * The cast throws ClassCastException unless the record is an ARecord.
     */
    override fun invoke(): String = "start bypass host=$host address=${(record as ARecord).address.hostAddress}"
}
