/*
 * Formats the count and the list of servers picked from the mobile country code cities.
 */
package sdkcore.internal.repository

class MccCityServersMessage(private val servers: List<*>) : () -> String{
    override fun invoke(): String {
        return "select ${servers.size} servers from mcc city=$servers"
    }

}
