package proxy.core.dns.marker;

import kotlin.text.Regex;

public final class Marker {
    public static final Companion Companion = new Companion();
    public static String word;

    static {
        // The pattern for "IMPORT_URL <...>" lines is built here but not kept
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
        // "bypass-lan" is the only value this class keeps; it is public and can be reassigned.
        word = "bypass-lan";
    }

    public static final class Companion {
    }
}
