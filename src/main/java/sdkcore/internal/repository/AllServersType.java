package sdkcore.internal.repository;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers2;

// Gson type token for AllServers2.
public final class AllServersType extends TypeToken<AllServers2> {
}
