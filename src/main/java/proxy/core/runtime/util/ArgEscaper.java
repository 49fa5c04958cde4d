package proxy.core.runtime.util;

import ikio.ikiB.ikiJ;
import ikio.ikiB.ikix_2;
import ikio.ikiI.ikij.ikiu_2;
import ikio.ikiM.ikiq_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArgEscaper {
    public static final ArgEscaper INSTANCE = new ArgEscaper();

    // Joins the arguments with spaces, backslash-escaping spaces, quotes and backslashes.
    public final String escape(Iterable<String> iterable) {
        if (iterable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : iterable) {
            boolean notEmpty = true;
            if (sb.length() <= 0) {
                notEmpty = false;
            }
            if (notEmpty) {
                sb.append(' ');
            }
            Iterable indices = ikiq_2.ikij(0, str.length());
            ArrayList arrayList = new ArrayList(ikix_2.ikig(indices, 10));
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                arrayList.add(Character.valueOf(str.charAt(((ikiJ) iterator).nextInt())));
            }
            for (Character charValue : (ArrayList<Character>) arrayList) {
                char charValue2 = charValue.charValue();
                if (!(charValue2 == ' ' || charValue2 == '\"' || charValue2 == '\'' || charValue2 == '\\')) {
                    sb.append(charValue2);
                    continue;
                }
                sb.append('\\');
                sb.append(charValue2);
            }
        }
        String sb2 = sb.toString();
        ikiu_2.ikih(sb2, "result.toString()");
        return sb2;
    }
}
