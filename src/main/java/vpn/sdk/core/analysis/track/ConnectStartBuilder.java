/*
 * Collects key-value pairs for a connect-start record in insertion order and serializes them as a
 * flat JSON object. put overwrites the value of an existing key in place and appends new keys, so
 * the pair count equals the number of distinct keys. capacity starts at 5, active at true and
 * sessionId empty. endCallback is only stored; this class never calls it.
 */
package vpn.sdk.core.analysis.track;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectStartBuilder {
    public final Function1<String, Unit> endCallback;
    public boolean active;
    /**
     * Expected number of distinct keys, 5 by default; it also sets the list's initial capacity.
     */
    public int capacity;
    public final ArrayList<Pair<String, Object>> pairs;
    public String sessionId;

    public ConnectStartBuilder(Function1<? super String, Unit> end) {
        this.endCallback = (Function1<String, Unit>) end;
        int count = 5;
        this.capacity = count;
        String str = "";
        this.sessionId = str;
        this.pairs = new ArrayList<>(capacity);
        this.active = true;
    }

    /**
     * Linear scan using null-safe key equality; a match keeps its position and takes the new
     * value, e.g. put("a",1), put("b",2), put("a",3) leaves [a=3, b=2].
     */
    public final void put(String key, Object value) {
        Pair<String, Object> pair = null;
        for (Pair<String, Object> candidate : pairs) {
            if (Intrinsics.areEqual(candidate.key, key)) {
                pair = candidate;
                break;
            }
        }
        if (pair != null) {
            pair.value = value;
        }
        if (pair == null) {
            pairs.add(new Pair<>(key, value));
        }
    }

    /**
     * Writes pairs in list order with a comma before every pair but the first; e.g. [a=3, s=x]
     * becomes {"a":3,"s":"x"}, an empty list gives {}, and a null value is written as "null" in
     * quotes.
     */
    public final String toJson() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        int i = 0;
        for (Pair<String, Object> pair : pairs) {
            // Numbers are written bare, everything else is quoted
            boolean isNumber = pair.value instanceof Number;
            builder.append(i != 0 ? "," : "");
            builder.append("\"");
            builder.append(pair.key);
            builder.append("\"");
            builder.append(":");
            builder.append(isNumber ? "" : "\"");
            builder.append(pair.value);
            builder.append(isNumber ? "" : "\"");
            i++;
        }
        builder.append("}");
        String json = builder.toString();
        Function0<Object> overviewInfo = new Function0<Object>() {
            @Override
            public final Object invoke() {
                return "ConnectStartBuilder overview " + builder;
            }
        };
        return json;
    }

    /**
     * key is final, while value stays mutable so put can overwrite it without reordering the list.
     */
    public static final class Pair<First, Second> {
        public final First key;
        public Second value;

        public Pair(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }
}
