/*
 * Turns a sequence of arguments into one shell-style string: each argument has four characters
 * escaped, and the arguments are joined with single spaces. The shared INSTANCE holds no state.
 */
package proxy.core.runtime.util;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArgEscaper {
    public static final ArgEscaper INSTANCE = new ArgEscaper();

    // Joins the arguments with spaces, backslash-escaping spaces, quotes and backslashes.
    public final String escape(Iterable<String> iterable) {
        // A null iterable yields an empty string rather than an exception. A null element would
        // still fail later, when its length is read.
        if (iterable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : iterable) {
            boolean notEmpty = true;
            // The separator depends on the builder's length, not on the element's position, so an
            // empty first argument adds no space: ["", "a"] gives "a". An empty argument after the
            // first still adds a space: ["a", "", "b"] gives "a  b".
            if (sb.length() <= 0) {
                notEmpty = false;
            }
            if (notEmpty) {
                sb.append(' ');
            }
            // The characters are first copied into a boxed list through an index range, then
            // walked by the loop below in the same order as the string.
            Iterable indices = RangesKt.until(0, str.length());
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                arrayList.add(Character.valueOf(str.charAt(((IntIterator) iterator).nextInt())));
            }
            for (Character charValue : (ArrayList<Character>) arrayList) {
                char charValue2 = charValue.charValue();
                // A space, double quote, single quote or backslash gets a backslash before it. For
                // example, ["x y", "it's"] becomes x\ y it\'s.
                if (!(charValue2 == ' ' || charValue2 == '\"' || charValue2 == '\'' || charValue2 == '\\')) {
                    sb.append(charValue2);
                    continue;
                }
                sb.append('\\');
                sb.append(charValue2);
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "result.toString()");
        return sb2;
    }
}
