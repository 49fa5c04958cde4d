package sdkcore.internal.repository

import client.sdk.connection.service.proxy.ProxyService
import di.ServiceLocator

object ProxyProvider : () -> ProxyService{
    override fun invoke(): ProxyService = ServiceLocator.get(ProxyService::class.java)
}
