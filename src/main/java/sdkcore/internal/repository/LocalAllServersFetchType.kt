/*
 * TypeToken subclass that captures AllServers2 as Gson's target type.
 */
package sdkcore.internal.repository

import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2

class LocalAllServersFetchType : TypeToken<AllServers2>()
