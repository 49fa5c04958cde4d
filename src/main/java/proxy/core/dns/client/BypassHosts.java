/*
 * Matches host names against a fixed list of bypass domains, using plain substring tests in both
 * directions. isBypassed answers yes or no. findMatchingDomain returns the first matching domain
 * in list order. getHostEntries uses that domain, or the host itself, as the key into the shared
 * hostSets map.
 */
package proxy.core.dns.client;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class BypassHosts {
    public static ArrayList<String> bypassDomains = CollectionsKt.arrayListOf(
            new String[]{"googleapis.com", "googleadservices.com", "doubleclick.net", "googlesyndication.com", "google-analytics.com", "google.com"});

    /**
     * Maps a domain or host name to a concurrent sorted set of entries; code here only reads it.
     */
    public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostSets = new ConcurrentHashMap<>();

    public static final BypassHosts INSTANCE = new BypassHosts();

    public final boolean isBypassed(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        ArrayList<String> arrayList = bypassDomains;

        if (!(arrayList instanceof Collection) || !arrayList.isEmpty()) {

            boolean matched;
            Iterator<String> it = arrayList.iterator();

            do {
                if (!it.hasNext()) return false;
                String item = it.next();
                // This is a case-sensitive match when the domain contains the host or the host
                // contains the domain. For example, "ads.google.com" contains "google.com", and
                // "google" lies inside "googleapis.com". An empty list gives false.
                matched = !(true ^ StringsKt.contains(item, host, false))
                        || StringsKt.contains(host, item, false);
            } while (!matched);
            return true;

        }
        return false;
    }

    public final String findMatchingDomain(String host) {

        Intrinsics.checkNotNullParameter(host, "host");

        List list = bypassDomains;

        String match = null;
        Iterator it = list.iterator();
        boolean containsHost;
        boolean matched;

        do {
            if (it.hasNext() == false) {
                break;
            }

            Object next = it.next();
            String domain = (String) next;

            if (StringsKt.contains(domain, host, false)) {
                containsHost = true;
            } else {
                containsHost = false;
            }

            // Uses the same two-way test as isBypassed, and the first domain in list order wins.
            // For example, host "google" returns "googleapis.com" before "google.com" is reached.
            // No match gives null.
            if (containsHost || StringsKt.contains(host, domain, false)) {
                matched = true;
            } else {
                matched = false;
            }

            if (matched) {
                match = domain;
                break;
            }
        } while (containsHost == false);

        return match;
    }

    public final List<String> getHostEntries(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        String match = findMatchingDomain(host);
        String key = match != null ? match : host;
        ConcurrentSkipListSet<String> set = hostSets.get(key);
        // toList returns a separate list copy, so callers do not see later changes to the set;
        // null means nothing is stored under the key.
        return set != null ? CollectionsKt.toList(set) : null;
    }
}
