package app.client.logic.data.config

import app.core.base.common.utils.FunctionKey
import com.app.logic.main.utils.ConnectConfig

/** Remote settings of the connection as the connect-ad routines read them. */
object RemoteConfig {

    class LoadStrategy(val type: Int)

    /** The connect timeout in seconds (fun_connection / connect_server_timeout; InitHelper hands the same value to the SDK). */
    val connectTimeout2: Int
        get() = ConnectConfig.connectTimeout

    /** "type" of the "buss" section's connect_int_load_strategy. */
    val loadStrategy: LoadStrategy
        get() = LoadStrategy(FunctionKey("connect_int_load_strategy", "buss").config().getInt("type", 0))
}
