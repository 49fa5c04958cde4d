/*
 * Singleton supplier of a fixed error message for local server loading.
 */
package sdkcore.internal.repository

object LocalServersErrorFunction : () -> String {
    override fun invoke(): String {
        return "get local all server error"
    }
}
