/*
 * Supplies a map of header names to values for a given tag.
 */
package app.core.network.http.request;

import java.util.Map;

public interface HeaderProvider {
    public Map<String, String> getHeaders(String tag);
}
