/*
 * Invoking it returns "log connection overview v=" followed by the version number stored at
 * construction, matching key v.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Version extends Lambda implements Function0 {

    public final int version;

    public Version(int version) {
        super(0);
        this.version = version;
    }

    @Override
    public Object invoke() {
        return "log connection overview v=" + this.version;
    }
}
