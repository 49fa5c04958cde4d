/*
 * Lazy log message marking the start of server loading.
 */
package vpn.sdk.connection.util

internal val StartLoadingLog = { "start loading servers" }
