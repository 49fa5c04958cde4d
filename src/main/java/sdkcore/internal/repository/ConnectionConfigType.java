package sdkcore.internal.repository;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.ConnectionConfig;

// Gson type token for ConnectionConfig.
public final class ConnectionConfigType extends TypeToken<ConnectionConfig> {
}
