/*
 * Parses hosts-file text into a map from each host name to the addresses listed for it, keeping
 * names in first-seen order. Each line has its '#' comment cut off and is split on spaces and
 * tabs. The first field is parsed as an address, and every later field becomes a key whose
 * LinkedHashSet gains that address.
 */
package proxy.core.dns.client;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import proxy.core.runtime.util.KeyCodec;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class HostsParser {
    public final Map<String, Set<InetAddress>> hostEntries = new LinkedHashMap<>();

    public HostsParser(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        Iterator it = StringsKt.lines(input).iterator();

        while (true) {

            String addressText;
            InetAddress address;

            if (!it.hasNext()) {
                return;
            } else {
                String line = (String) it.next();

                // Strip the comment, then split into non-empty fields: address followed by host names
                Sequence fields = SequencesKt.filter(StringsKt.splitToSequence(
                        StringsKt.substringBefore(line, '#', line),
                        new char[]{' ', '\t'}, false, 0), NonEmptyFilter.INSTANCE);

                // Blank lines, comment-only lines and lines whose first field parseAddress rejects
                // are skipped whole.
                if ((addressText = (String) SequencesKt.firstOrNull(fields)) != null &&
                        (address = KeyCodec.ChannelCloser.parseAddress(addressText)) != null) {
                    Map map = this.hostEntries;

                    for (Iterator it2 = SequencesKt.drop(fields, 1).iterator(); it2.hasNext(); )
                        KeyCodec.ChannelCloser.getOrPut(map, (String) it2.next(),
                                LinkedSetFactory.INSTANCE).add(address);
                }
            }
        }
    }
}
