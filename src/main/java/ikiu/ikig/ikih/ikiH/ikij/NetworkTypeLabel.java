/*
 * Lambda that captures a network type at construction and, when invoked, formats it as
 * networkType=<value>, printing networkType=null when it was given null.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NetworkTypeLabel extends Lambda implements Function0 {

    public final Integer networkType;

    public NetworkTypeLabel(Integer num) {
        super(0);
        this.networkType = num;
    }

    @Override
    public Object invoke() {
        return "networkType=" + networkType;
    }

}
