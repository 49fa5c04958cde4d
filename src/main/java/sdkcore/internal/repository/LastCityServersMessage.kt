/*
 * Formats how many servers were picked from the last selected city, plus the list itself.
 */
package sdkcore.internal.repository

class LastCityServersMessage(private val servers: List<*>) : () -> String{
    override fun invoke(): String {
        return "select ${servers.size} servers from last selected city=$servers"
    }

}
