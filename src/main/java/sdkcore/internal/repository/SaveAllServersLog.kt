/*
 * Function object that gives a fixed message for saving the network-fetched server list.
 */
package sdkcore.internal.repository

private val SaveAllServersLog: () -> String = object : () -> String {
    override fun invoke(): String = "save all servers from net"
}
