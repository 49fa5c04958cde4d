/*
 * Lazily builds a debug line holding the install referrer setup response code, so code 0 gives
 * "install referrer code=0".
 */
package sdkcore.internal.repository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogInstallReferrerCode extends Lambda implements Function0 {
    public final int $code;

    public LogInstallReferrerCode(int code) {
        super(0);
        this.$code = code;
    }

    @Override
    public Object invoke() {
        return "install referrer code=" + this.$code;
    }
}
