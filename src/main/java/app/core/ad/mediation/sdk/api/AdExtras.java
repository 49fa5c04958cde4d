/*
 * Declares a serializable type with a string-map accessor, getExtras.
 */
package app.core.ad.mediation.sdk.api;

import java.io.Serializable;
import java.util.HashMap;

public class AdExtras implements Serializable {
    public HashMap<String, String> getExtras() {
        throw null;
    }
}
