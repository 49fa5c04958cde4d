/*
 * Lazily builds a debug line from a parsed referrer map, so {utm_source=x} gives "utm_source
 * {utm_source=x}".
 */
package sdkcore.internal.repository;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UtmSourceLog extends Lambda implements Function0 {
    public final HashMap $map;

    public UtmSourceLog(HashMap hashMap) {
        super(0);
        this.$map = hashMap;
    }

    @Override
    public Object invoke() {
        return "utm_source " + this.$map;
    }
}
