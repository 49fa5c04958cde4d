package base.app.vpn.speed.config

import app.logic.feature.config.remote.ServerUtils
import com.lorririx.logic.main.model.ConnectModel
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The server a "speed up connection" (speed-test result screen) moves the connection to: the best rated
 * free server of the SDK's list other than the current one. [getServer] gives its server id as text.
 */
object SpeedUpConfig {

    private var server: Server? = null

    fun isAvailable(): Boolean {
        val target = server ?: return false
        return target.serverId != ConnectModel.INSTANCE.currentServer?.serverId
    }

    fun getServer(): String = server?.serverId?.toString() ?: ""

    fun findServer(serverId: String): Server? = server?.takeIf { it.serverId.toString() == serverId }

    /** Looks the target up in the server list; [callback] runs on the main thread with (found, server id). */
    fun fetchServer(callback: (Boolean, String) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val currentId = ConnectModel.INSTANCE.currentServer?.serverId
            server = try {
                ServerUtils.getServerGroup().flatMap { it.servers }
                    .filter { !it.isPremium && it.data.serverId != currentId }
                    .maxByOrNull { it.rating }?.data
            } catch (e: Throwable) {
                null
            }
            callback(server != null, getServer())
        }
    }
}
