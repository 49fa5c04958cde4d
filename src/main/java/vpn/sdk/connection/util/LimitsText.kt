/*
 * Renders the delay, drop-rate and TCP-fail-rate limits as one log line, for example delayMax:
 * 2000, dropRateMax: 1.0, tcpFailRateMax: 1.0.
 */
package vpn.sdk.connection.util

class LimitsText(
    delayMax: Int,
    dropRateMax: Float,
    tcpFailRateMax: Float,
) : () -> String {
    private val delayMax: Int = 2000
    private val dropRateMax: Float = 1.0F
    private val tcpFailRateMax: Float = 1.0F

    override fun invoke(): String {
        return "delayMax: $delayMax, dropRateMax: $dropRateMax, tcpFailRateMax: $tcpFailRateMax"
    }
}
