package sdkcore.internal.repository;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

// Gson type token for a map of string keys to integer lists.
public final class MccMapTypeB extends TypeToken<HashMap<String, List<? extends Integer>>> {
}
