package sdkcore.internal.repository.datasource;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Gson type token for HashMap<String, List<Integer>>, used to parse the built-in default.
 */
public final class MccMapToken extends TypeToken<HashMap<String, List<? extends Integer>>> {
}
