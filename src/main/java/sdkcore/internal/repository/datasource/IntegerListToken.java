package sdkcore.internal.repository.datasource;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token that keeps the List<Integer> element type despite erasure.
 */
public final class IntegerListToken extends TypeToken<List<? extends Integer>> {
}
