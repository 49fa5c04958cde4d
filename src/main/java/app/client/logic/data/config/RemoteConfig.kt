package app.client.logic.data.config

import app.core.base.common.utils.FunctionKey

/** Remote switch of the connect-ad routines: "type" of the "buss" section's connect_int_load_strategy. */
object RemoteConfig {

    class LoadStrategy(val type: Int)

    /** 1: the default (fill) interstitial is got ready ahead of the connect placements. */
    val connectTimeout2: Int
        get() = FunctionKey("connect_int_load_strategy", "buss").config().getInt("type", 0)

    val loadStrategy: LoadStrategy
        get() = LoadStrategy(connectTimeout2)
}
