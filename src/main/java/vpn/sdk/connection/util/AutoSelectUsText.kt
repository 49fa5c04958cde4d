/*
 * Returns the same fixed Chinese-language text label every time it is invoked.
 */
package vpn.sdk.connection.util

internal object AutoSelectUsText : () -> String {
    override fun invoke(): String = "自动选择美国服务器"
}
