/*
 * Hands out lazily created, process-wide instances chosen by requested class. The Retrofit is
 * produced once by running ProxyManagerInit on Dispatchers.IO, and ServersApi, PingService,
 * ServerRepository and ProxyManager are then created from it with Retrofit.create. Each lookup
 * checks its cached field, then rechecks it inside a lock on the Injection class before building.
 * Every service branch requests the Retrofit first, so it is always built before any service.
 */
package sdkcore.internal.repository

import app.vpn.sdk.api.service.PingService
import sdkcore.internal.repository.servers.api.ServersApi
import app.vpn.sdk.data.repository.ServerRepository
import app.vpn.sdk.net.client.ProxyManager
import app.vpn.sdk.net.client.ProxyManagerHolder
import app.vpn.sdk.net.client.ProxyManagerInit
import retrofit2.Retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class Injection
{
    companion object {
    private var serviceLocator: Retrofit? = null
    private var proxyManager: ProxyManager? = null
    private var pingJa: PingService? = null
    private var pingKt: ServersApi? = null
    private var serverRepository: ServerRepository? = null
    /**
     * Branches are tested in order with ref.isAssignableFrom, so ref may be the type itself or any
     * supertype, and the first match wins; for example, passing Object::class.java returns the
     * Retrofit.
     */
    fun<T> singleton(ref: Class<T>): T {
        // One lock serves all branches; a service branch's nested Retrofit lookup takes it again
        // on the same thread, which JVM monitors permit.
        val lock: Any = Injection::class.java;
        return when {
            ref.isAssignableFrom(Retrofit::class.java) -> {
                if (serviceLocator == null) {
                    synchronized(lock) {
                        if (serviceLocator == null) {
                            serviceLocator =
                                runBlocking {
                                    ProxyManagerHolder.instance
                                    // runBlocking holds the calling thread, and with it the lock,
                                    // until ProxyManagerInit completes on the IO dispatcher; its
                                    // result is stored as the Retrofit.
                                    GlobalScope.async(Dispatchers.IO, block = ProxyManagerInit()).await()
                                }}}}
                serviceLocator as T
            }
            ref.isAssignableFrom(ServersApi::class.java) -> {
                if (pingKt == null) {
                    synchronized(lock) {
                        if (pingKt == null) {
                            pingKt =
                                singleton(Retrofit::class.java).create(
                                    ServersApi::class.java
                                )}}}
                pingKt as T
            }
            ref.isAssignableFrom(PingService::class.java) -> {
                if (pingJa == null) {
                    synchronized(lock) {
                        if (pingJa == null) {
                            pingJa =
                                singleton(Retrofit::class.java).create(
                                    PingService::class.java
                                )}}}
                pingJa as T
            }
            ref.isAssignableFrom(ServerRepository::class.java) -> {
                if (serverRepository == null) {
                    synchronized(lock) {
                        if (serverRepository == null) {
                            // Retrofit.create accepts only interfaces, so ServerRepository and
                            // ProxyManager must be interfaces.
                            serverRepository =
                                singleton(Retrofit::class.java).create(
                                    ServerRepository::class.java
                                )}}}
                serverRepository as T
            }
            ref.isAssignableFrom(ProxyManager::class.java) -> {
                if (proxyManager == null) {
                    synchronized(lock) {
                        if (proxyManager == null) {
                            proxyManager = singleton(Retrofit::class.java).create(ProxyManager::class.java)
                        }
                    }
                }
                proxyManager as T
            }
            else -> {
                // Reached when ref is assignable from none of the five types.
                throw IllegalArgumentException("Unknown Singleton class")
            }
        }
    }
    }
}
