/*
 * Lazy log message marking the start of fetching all servers.
 */
package vpn.sdk.connection.util

internal val AllServersStartLog = { "AllServers get start" }
