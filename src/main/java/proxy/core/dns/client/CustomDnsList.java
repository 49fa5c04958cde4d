/*
 * Process-wide store of host-to-entry sets, created lazily through Provider.get with
 * double-checked locking. lookup returns a list copy of the set stored under the exact host key,
 * or null when that host has no set.
 */
package proxy.core.dns.client;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class CustomDnsList {
    public static final Provider Provider = new Provider();
    public static CustomDnsList instance;
    public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostMap = new ConcurrentHashMap<>();
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    static {
        // Class tag lookup; the value is not kept
        Intrinsics.checkNotNullExpressionValue(CustomDnsList.class.getSimpleName(), "CustomDnsList::class.java.simpleName");
    }

    public static final class Provider {

        /**
         * The second null check, made while holding the class lock, ensures only one instance is
         * built when threads race on first use. The outer check skips the lock once the instance
         * exists.
         */
        public final CustomDnsList get() {
            if (instance == null) {
                synchronized (CustomDnsList.class) {
                    if (instance == null) {
                        instance = new CustomDnsList();
                    }
                }
            }

            CustomDnsList customDnsList = instance;

            Intrinsics.checkNotNull(customDnsList);

            return customDnsList;
        }
    }

    public final List<String> lookup(String host) {
        Intrinsics.checkNotNullParameter(host, "host");

        // Only an exact key matches here, so unlike BypassHosts there is no substring matching
        // against domains.
        ConcurrentSkipListSet concurrentSkipListSet = hostMap.get(host);

        List entries;

        if (concurrentSkipListSet != null) {
            entries = CollectionsKt.toList(concurrentSkipListSet);
        } else {
            entries = null;
        }

        return entries;
    }
}
