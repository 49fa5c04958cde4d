/*
 * Function object that gives a fixed message for starting a network server-list fetch.
 */
package sdkcore.internal.repository

private val StartNetLog: () -> String = object : () -> String {
    override fun invoke(): String = "start get all servers from net"
}
