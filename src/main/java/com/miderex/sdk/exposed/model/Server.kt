package com.miderex.sdk.exposed.model

import androidx.annotation.Keep

/** Public server entry of the SDK: one city with its first VPS (see AllServers2.toServersList). */
@Keep
data class Server(
    val cityId: Int,
    val cityName: String?,
    val nation: String?,
    val abbreviation: String?,
    val isPremium: Boolean,
    val serverId: Int,
    val config: String?,
    val rating: String?
)
