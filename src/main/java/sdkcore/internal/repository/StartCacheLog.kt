/*
 * Function object that gives a fixed message for starting a cached server-list read.
 */
package sdkcore.internal.repository

private val StartCacheLog: () -> String = object : () -> String {
    override fun invoke(): String = "start get all servers from cache"
}
