/*
 * Captures the AllServers2 type so ServersDeserializer can pass it to Gson.fromJson.
 */
package ikil.ikil.ikig;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers2;

public final class ServersTypeToken extends TypeToken<AllServers2> {
}
