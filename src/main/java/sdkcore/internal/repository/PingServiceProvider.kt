/*
 * Supplies the PingService cached by Injection, built from the shared Retrofit.
 */
package sdkcore.internal.repository

import app.vpn.sdk.api.service.PingService

object PingServiceProvider : () -> PingService {
    override fun invoke(): PingService {
        return Injection.singleton(PingService::class.java)
    }
}
