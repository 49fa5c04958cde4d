/*
 * Collects one connection's metrics into thirteen fixed single-letter slots and reports them as
 * one JSON-like object string through the end callback. The record methods each write one slot
 * through put, return this for chaining, and do nothing while isSkipped holds. Only t, r, s, p and
 * d are written by methods here; the other keys need direct put calls. flush reports only when
 * every slot is filled; otherwise it clears valid, so later record calls and flushes are skipped.
 * After release drops the array, put stores nothing.
 */
package vpn.sdk.core.analysis.track;

import android.text.TextUtils;

import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class ConnectOverviewLog {

    /**
     * Key-value pair held in one slot; the key is fixed, while put overwrites value in place when
     * the same key is stored again.
     */
    public static final class Entry<First, Second> {

        public final First key;
        public Second value;

        public Entry(First first, Second second) {
            this.key = first;
            this.value = second;
        }
    }

    /**
     * Receives the finished JSON string from a flush that found every slot filled.
     */
    public final Function1<String, Unit> endCallback;
    /**
     * Number of slots; the array below is sized from it once, and flush and release also use it,
     * so it must stay equal to the array length and to the 13 mapped keys.
     */
    public int capacity = 13;
    /**
     * Must be non-empty and equal to ApiSession.sessionId for anything to be recorded; see
     * isSkipped.
     */
    public String tag = "";
    /**
     * Value written to slot r by the next recordRedirect; starts at 1 and grows by one per
     * recorded redirect.
     */
    public int redirectCount = 1;
    /**
     * Not assigned in this class; recordElapsed subtracts it from the current time in
     * milliseconds.
     */
    public long startTime;
    /**
     * Slot array, null after release; each key's position is fixed by put.
     */
    public ConnectOverviewLog.Entry<String, Object>[] entries = new ConnectOverviewLog.Entry[this.capacity];
    /**
     * Cleared by flush on either outcome; nothing in this class sets it to true.
     */
    public boolean active;
    /**
     * Set false by an incomplete flush, and isSkipped stays true while it remains false.
     */
    public boolean valid = true;

    public ConnectOverviewLog(Function1<? super String, Unit> end) {
        Intrinsics.checkNotNullParameter(end, "end");
        this.endCallback = (Function1<String, Unit>) end;
    }

    /**
     * Stores value under key: a slot whose key already equals key is updated in place; otherwise
     * the key's fixed slot gets a new Entry. Only the thirteen keys in the switch are accepted,
     * any other key throws IllegalArgumentException, and nothing happens when entries is null
     * after release. Example: put("t", 250L) on a fresh log fills slot 5, and a later put("t",
     * 300L) finds that entry and replaces its value.
     */
    public final void put(String key, Object value) {
        Entry entry = null;
        ConnectOverviewLog.Entry[] array = this.entries;
        if (array != null) {
            for (ConnectOverviewLog.Entry<String, Object> entry2 : array) {
                String str = entry2 != null ? (String) entry2.key : null;
                if (Intrinsics.areEqual(str, key)) {
                    entry = entry2;
                    break;
                }
            }
        }
        ConnectOverviewLog.Entry<String, Object> entry3 = entry;
        if (entry3 != null) {
            entry3.value = value;
        }
        if (entry3 == null) {
            ConnectOverviewLog.Entry<String, Object>[] array2 = this.entries;
            if (array2 != null) {
                // every known key has its own fixed slot in the array
                int hashCode = key.hashCode();
                int i;
                // A one-letter key's hash code equals its character code (97 for "a"), so the
                // outer switch covers those keys and the inner switch handles "cc" and "ts"; the
                // equals checks reject other strings that share a hash.
                switch (hashCode) {
                    case 97:
                        if (key.equals("a")) {
                            i = 1;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 99:
                        if (key.equals("c")) {
                            i = 3;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 100:
                        if (key.equals("d")) {
                            i = 8;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 101:
                        if (key.equals("e")) {
                            i = 10;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 110:
                        if (key.equals("n")) {
                            i = 9;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 112:
                        if (key.equals("p")) {
                            i = 4;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 114:
                        if (key.equals("r")) {
                            i = 6;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 115:
                        if (key.equals("s")) {
                            i = 7;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 116:
                        if (key.equals("t")) {
                            i = 5;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 117:
                        if (key.equals("u")) {
                            i = 0;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    case 118:
                        if (key.equals("v")) {
                            i = 2;
                            array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                            return;
                        }
                        break;
                    default:
                        switch (hashCode) {
                            case 3168:
                                if (key.equals("cc")) {
                                    i = 11;
                                    array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                                    return;
                                }
                                break;
                            case 3711:
                                if (key.equals("ts")) {
                                    i = 12;
                                    array2[i] = new ConnectOverviewLog.Entry<String, Object>(key, value);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                }
                // Reached for any unmapped key, including a string whose hash matches a case but
                // whose text does not.
                throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
            }
        }
    }

    /**
     * Writes slot t as the milliseconds elapsed since startTime, stored as a Long so toJson prints
     * it unquoted; e.g. startTime 1000 and a current time of 1750 store 750.
     */
    public final ConnectOverviewLog recordElapsed() {
        if (isSkipped()) {
            return this;
        }
        put("t", (Object) Long.valueOf(System.currentTimeMillis() - this.startTime));
        final class ElapsedMessage extends Lambda implements Function0 {
            ElapsedMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log connection overview t=" + (System.currentTimeMillis() - startTime);
            }
        }
        new ElapsedMessage();
        return this;
    }

    /**
     * Counts slots holding an entry with a non-null key; at exactly capacity it passes toJson() to
     * the end callback and returns. If any slot is empty, or entries is null after release, it
     * marks the log invalid instead, so nothing is reported and later record calls are skipped;
     * active is cleared in both cases.
     */
    public final ConnectOverviewLog flush() {
        if (isSkipped()) {
            return this;
        }
        int i;
        ConnectOverviewLog.Entry<String, Object>[] array = this.entries;
        if (array != null) {
            ArrayList arrayList = new ArrayList();
            for (ConnectOverviewLog.Entry<String, Object> entry : array) {
                if ((entry != null ? (String) entry.key : null) != null) {
                    i = 1;
                } else {
                    i = 0;
                }
                if (i != 0) {
                    arrayList.add(entry);
                }
            }
            // report only when every slot has been filled
            if (arrayList.size() == this.capacity) {
                this.endCallback.invoke(toJson());
                this.active = false;
                return this;
            }
        }
        final class IncompleteMessage extends Lambda implements Function0 {
            IncompleteMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                ConnectOverviewLog.Entry<String, Object>[] current = entries;
                return "log connection overview map key size is "
                        + (current != null ? Integer.valueOf(current.length) : null)
                        + " not in a correct state " + toJson();
            }
        }
        new IncompleteMessage();
        this.valid = false;
        this.active = false;
        return this;
    }

    /**
     * True when tag is empty or null, when it differs from ApiSession.sessionId, or when valid is
     * false; the record methods and flush return early on it, but put, toJson and release do not
     * check it.
     */
    public final boolean isSkipped() {
        String str = this.tag;
        return TextUtils.isEmpty(str) || !Intrinsics.areEqual(str, ApiSession.sessionId) || !this.valid;
    }

    /**
     * Writes every slot in array order as "key":value pairs inside braces, so the output follows
     * slot numbers (u first, ts last) rather than call order. For example, with u="x" and a=2 it
     * starts {"u":"x","a":2. An empty slot comes out as "null":"null", and a null array gives
     * "{}".
     */
    public final String toJson() {
       StringBuilder sb = new StringBuilder();
       sb.append("{");
       int i = 0;
       ConnectOverviewLog.Entry<String, Object>[] array = this.entries;
       if (array != null){
           for (ConnectOverviewLog.Entry<String, Object> entry : array){
               int i3 = i;
               // numbers are written without quotes
               String str = ((entry != null ? entry.value : null) instanceof Number) ? "" : "\"";
               // A comma goes before every pair except the first, as counted by i.
               sb.append(i3 != 0 ? "," : "");
               sb.append("\"").append(entry != null ? (String) entry.key : null).append("\"").append(":").append(str);
               sb.append(entry != null ? entry.value : null).append(str);
               i++;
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
               return "log connection overview " + String.valueOf(sb);
           }
       }
       new JsonMessage();
       return sb4;
    }

    /**
     * Stores the current redirectCount in slot r and then increments it, so successive calls store
     * 1, 2, 3 and the slot keeps the latest.
     */
    public final ConnectOverviewLog recordRedirect() {
        if (isSkipped()) {
            return this;
        }
        put("r", (Object) Integer.valueOf(this.redirectCount));
        final class RedirectMessage extends Lambda implements Function0 {
            RedirectMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log connection overview r=" + redirectCount;
            }
        }
        new RedirectMessage();
        this.redirectCount++;
        return this;
    }

    /**
     * Stores slot s as 1 for true and 0 for false.
     */
    public final ConnectOverviewLog recordSecure(boolean z) {
        if (isSkipped()) {
            return this;
        }
        put("s", (Object) Integer.valueOf(z ? 1 : 0));
        final class SecureMessage extends Lambda implements Function0 {
            SecureMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log connection overview s=" + z;
            }
        }
        new SecureMessage();
        return this;
    }

    /**
     * Stores slot p inverted: 1 when z is false, 0 when z is true.
     */
    public final ConnectOverviewLog recordProxy(boolean z) {
        if (isSkipped()) {
            return this;
        }
        put("p", (Object) Integer.valueOf(!z ? 1 : 0));
        final class ProxyMessage extends Lambda implements Function0 {
            ProxyMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log connection overview p=" + (!z ? 1 : 0);
            }
        }
        new ProxyMessage();
        return this;
    }

    /**
     * Stores j unchanged in slot d as a Long, so toJson prints it unquoted.
     */
    public final ConnectOverviewLog recordDuration(long j) {
        if (isSkipped()) {
            return this;
        }
        put("d", (Object) Long.valueOf(j));
        final class DurationMessage extends Lambda implements Function0 {
            DurationMessage() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "log connection overview d=" + j;
            }
        }
        new DurationMessage();
        return this;
    }

    /**
     * Clears slots 0 to capacity − 1, then drops the array; capacity must not exceed the array
     * length or the loop throws ArrayIndexOutOfBoundsException. Afterwards put stores nothing,
     * toJson returns "{}", and flush marks the log invalid.
     */
    public final void release() {
        Iterator<Integer> it = RangesKt.until(0, this.capacity).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            ConnectOverviewLog.Entry<String, Object>[] array = this.entries;
            if (array != null) {
                array[index] = null;
            }
        }
        this.entries = null;
    }
}
