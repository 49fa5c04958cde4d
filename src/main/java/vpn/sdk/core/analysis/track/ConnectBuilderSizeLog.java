/*
 * Log-message supplier that reads the builder's pair count and JSON when invoked, not when
 * constructed, so it reflects any puts made in between.
 */
package vpn.sdk.core.analysis.track;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectBuilderSizeLog extends Lambda implements Function0 {
    public final ConnectStartBuilder builder;

    @Override
    public Object invoke() {
        return "map key size is " + builder.pairs.size() + " not in a correct state " + builder.toJson();
    }

    public ConnectBuilderSizeLog(ConnectStartBuilder connectStartBuilder) {
        super(0);
        builder = connectStartBuilder;
    }
}
