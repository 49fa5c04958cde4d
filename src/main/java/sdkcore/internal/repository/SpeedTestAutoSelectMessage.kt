/*
 * Supplies a fixed Chinese status text saying that a speed test and automatic selection are
 * needed.
 */
package sdkcore.internal.repository

object SpeedTestAutoSelectMessage : () -> String{
    override fun invoke(): String {
        return "需要测速-自动选择"
    }

}
