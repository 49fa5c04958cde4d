package sdkcore.internal.repository

import vpn.sdk.connection.util.ConnectionUtil

// the finder of the interface server (ConnectionUtil.getInterfaceServer)
object ProxyProvider : () -> ConnectionUtil{
    /**
     * Lazy initializer that hands out the shared ConnectionUtil object itself.
     */
    override fun invoke(): ConnectionUtil = ConnectionUtil
}
