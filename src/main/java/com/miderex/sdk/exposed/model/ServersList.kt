package com.miderex.sdk.exposed.model

import androidx.annotation.Keep

/** Public server list of the SDK: free and premium servers. */
@Keep
data class ServersList(val normalServers: List<Server>?, val premiumServers: List<Server>?)
