/*
 * Supplies a fixed Chinese status text marking the start of fetching proxy servers.
 */
package sdkcore.internal.repository

object ProxyFetchStartMessage : () -> String{
    override fun invoke(): String {
        return "开始获取代理服务器"
    }

}
