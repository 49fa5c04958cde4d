package app.core.feature.activation.util;

import java.util.UUID;

/** A new id for this install (stored once as "sid"). */
public final class SoftwareIdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
