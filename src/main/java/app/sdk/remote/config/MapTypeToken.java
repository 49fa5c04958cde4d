/*
 * Captures the generic type section name → function name → JSON for Gson.
 */
package app.sdk.remote.config;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MapTypeToken extends TypeToken<Map<String, ? extends Map<String, ? extends JsonElement>>> {
}
