package com.miderex.sdk

import androidx.core.content.edit
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import sdkcore.internal.repository.AppContext
import sdkcore.internal.repository.datasource.DeviceInfo

// Stores the selected proxy and city as JSON; the city entry is written synchronously.
internal suspend fun saveSelection(selection: Pair<Proxy, CityWithOneServerVo>) {
    val proxy = selection.first
    // The default edit() applies, so the proxy JSON reaches disk asynchronously.
    DeviceInfo.instance.preferences.edit {
        putString("UserSelectProxy", AppContext.gson.toJson(proxy))
    }
    val vo = selection.second
    // edit() is not suspending, so this commit blocks the calling thread.
    DeviceInfo.instance.preferences.edit(commit = true) {
        putString("UserSelectServer2", AppContext.gson.toJson(vo))
    }
}
