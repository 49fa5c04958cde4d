/*
 * Supplies a fixed Chinese status text about reading the full server list locally.
 */
package sdkcore.internal.repository

object LocalServersMessage : () -> String{
    override fun invoke(): String {
        return "从本地上获取所有服务器列表"
    }

}
