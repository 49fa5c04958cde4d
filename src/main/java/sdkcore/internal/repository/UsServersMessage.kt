/*
 * Formats the count and the list of servers picked from United States cities.
 */
package sdkcore.internal.repository

class UsServersMessage(private val servers: List<*>) : () -> String{
    override fun invoke(): String {
        return "select ${servers.size} servers from United States=$servers"
    }

}
