/*
 * Gives a normal-tier city's name, or an empty string when it is null.
 */
package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.CityWithOneServerVo

internal val NormalCityNameSelector: (CityWithOneServerVo) -> String = { it.cityName ?: "" }
