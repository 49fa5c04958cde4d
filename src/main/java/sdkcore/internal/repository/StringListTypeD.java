package sdkcore.internal.repository;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type token for a list of strings.
public final class StringListTypeD extends TypeToken<List<? extends String>> {
}
