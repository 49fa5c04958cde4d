/*
 * Process-wide sorted, thread-safe set of host strings, reached through Provider.get, which builds
 * the single instance on first call.
 */
package proxy.core.dns.client;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentSkipListSet;

public final class WhiteList {
    public static final Provider Provider = new Provider();
    public static WhiteList instance;
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    static {
        // Class tag lookup; the value is not kept
        Intrinsics.checkNotNullExpressionValue(WhiteList.class.getSimpleName(), "WhiteList::class.java.simpleName");
    }

    public static final class Provider {

        public final WhiteList get() {
            // This is double-checked locking. The second null test, made inside the class lock,
            // stops racing first callers from building two instances. The outer test skips the
            // lock once the instance exists.
            if (WhiteList.instance == null) {
                synchronized (WhiteList.class) {
                    if (WhiteList.instance == null) {
                        WhiteList.instance = new WhiteList();
                    }
                }
            }
            WhiteList whiteList = WhiteList.instance;

            Intrinsics.checkNotNull(whiteList);

            return whiteList;
        }
    }
}
