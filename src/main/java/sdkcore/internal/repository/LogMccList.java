/*
 * Lazily builds a debug line from the given map through HashMap.toString, for example "last mcc
 * list is = {k=[1, 2]}".
 */
package sdkcore.internal.repository;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogMccList extends Lambda implements Function0 {
    public final HashMap $mccMap;

    public LogMccList(HashMap hashMap) {
        super(0);
        this.$mccMap = hashMap;
    }

    @Override
    public Object invoke() {
        return "last mcc list is = " + this.$mccMap;
    }
}
