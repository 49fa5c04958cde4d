/*
 * Lazy message supplier that embeds the given decode text.
 */
package sdkcore.internal.repository

class ServerListLogFunction(val decode: String) : () -> String {
    override fun invoke(): String {
        return "从firebase上获取所有服务器列表 decode=$decode"
    }
}
