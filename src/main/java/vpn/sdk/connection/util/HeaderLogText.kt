/*
 * Lazily builds the pipe-delimited header row for the server quality log table.
 */
package vpn.sdk.connection.util

internal val HeaderLogText = {
    "| premium |  地区   | udp丢包率(38个来回)  |  google_204失败率(19个请求) | udp错误率(防火墙) | ping值 | status.json | 评分 |"
}
