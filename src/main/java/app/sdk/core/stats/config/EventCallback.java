/*
 * Receives each logged event's action code and its remaining parameters.
 */
package app.sdk.core.stats.config;

import java.util.HashMap;

public interface EventCallback {

    void onEvent(String eventCode, HashMap<String, String> params);
}
