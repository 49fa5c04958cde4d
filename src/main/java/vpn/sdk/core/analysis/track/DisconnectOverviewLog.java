/*
 * Collects key-value pairs for a disconnect event in an insertion-ordered list and renders them as
 * a JSON-like object string. put updates the first entry with an equal key or appends a new one,
 * and toJson writes the entries in list order. recordStatus is the only writer here and is skipped
 * under the same tag, session and valid checks as the connection log. endCallback is stored but
 * not invoked in this class.
 */
package vpn.sdk.core.analysis.track;

import android.text.TextUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

public final class DisconnectOverviewLog {

    public static final class Entry<First, Second> {

        public final First key;
        public Second value;

        public Entry(First first, Second second) {
            this.key = first;
            this.value = second;
        }
    }

    public final Function1<String, Unit> endCallback;

    /**
     * Only the initial capacity of the list; put appends beyond it without any limit.
     */
    public int capacity;
    public long startTime;
    public String tag;
    public boolean valid;
    /**
     * Keeps insertion order, which toJson preserves; a key appears at most once because put
     * updates an existing entry instead of appending.
     */
    public final ArrayList<Entry<String, Object>> entries;

    public DisconnectOverviewLog(Function1<? super String, Unit> endListener) {
        Intrinsics.checkNotNullParameter(endListener, "end");
        this.endCallback = (Function1<String, Unit>) endListener;
        this.capacity = 12;
        this.tag = "";
        this.entries = new ArrayList<>(this.capacity);
        this.valid = true;
    }

    /**
     * Searches linearly with Intrinsics.areEqual, so a null key matches an earlier null key; when
     * nothing matches, the pair is appended. Any key is accepted.
     */
    public final void put(String key, Object value) {
        Entry entry;
        Iterator it = this.entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                entry = null;
                break;
            }
            entry = (DisconnectOverviewLog.Entry<String, Object>) it.next();
            String str = (String) entry.key;
            if (Intrinsics.areEqual(str, key)) {
                break;
            }
        }
        Entry entry4 = entry;
        if (entry4 != null) {
            entry4.value = value;
        }
        if (entry4 == null) {
            this.entries.add(new DisconnectOverviewLog.Entry<String, Object>(key, value));
        }
    }

    /**
     * Example: put("s", 2) then put("x", "y") gives {"s":2,"x":"y"}, and an empty list gives "{}".
     * The else branch runs only if the index counter overflows int.
     */
    public final String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator it = this.entries.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i2 = i + 1;
            if (i >= 0) {
                DisconnectOverviewLog.Entry<String, Object> entry = (DisconnectOverviewLog.Entry<String, Object>) next;
                // numbers are written without quotes
                String str = entry.value instanceof Number ? "" : "\"";
                sb.append(i != 0 ? "," : "");
                sb.append("\"");
                sb.append((String) entry.key);
                sb.append("\"");
                sb.append(":");
                sb.append(str);
                sb.append(entry.value);
                sb.append(str);
                i = i2;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        sb.append("}");
        String sb4 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb4, "builder.toString()");
        final class JsonMessage extends Lambda implements Function0 {
            JsonMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log disconnect overview " + String.valueOf(sb);
            }
        }
        new JsonMessage();
        return sb4;
    }

    /**
     * Stores i under key "s" as an Integer, printed unquoted; repeated calls overwrite the same
     * entry.
     */
    public final DisconnectOverviewLog recordStatus(int i) {
        if (isSkipped()) {
            return this;
        }
        put("s", (Object) Integer.valueOf(i));
        return this;
    }

    /**
     * True when tag is empty or null, when it differs from ApiSession.sessionId, or when valid is
     * false.
     */
    public final boolean isSkipped() {
        String str = this.tag;
        return TextUtils.isEmpty(str) || !Intrinsics.areEqual(str, ApiSession.sessionId) || !this.valid;
    }
}
