package app.client.core.config

import proxy.core.runtime.DomainGenerator

/** Names of the engine's probe hosts: a random domain around the key ("LIGHTVB2", "VB2LIGHT"), answered by the app's own DNS. */
object ConfigStore {
    @JvmStatic
    fun getValue(key: String): String = DomainGenerator.INSTANCE.domain(key)
}
