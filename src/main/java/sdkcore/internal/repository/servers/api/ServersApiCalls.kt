package sdkcore.internal.repository.servers.api

import com.miderex.sdk.connection.model.AllServers2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Kotlin callers of the Java suspend-shaped Retrofit methods (the Continuation is the last parameter)
suspend fun ServersApi.fetchServers(p: String): AllServers2? = suspendCoroutineUninterceptedOrReturn { fetchServers(p, it) } as AllServers2?

suspend fun ServersApi.fetchServersFromHost(url: String): AllServers2? = suspendCoroutineUninterceptedOrReturn { fetchServersFromHost(url, it) } as AllServers2?

suspend fun ServersApiBackup.fetchServers(p: String): AllServers2? = suspendCoroutineUninterceptedOrReturn { fetchServers(p, it) } as AllServers2?
