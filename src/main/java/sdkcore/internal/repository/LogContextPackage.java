/*
 * Lazily builds a debug line showing a context, an asset object and the package info that
 * AppContext.SyncAESEncrypt returns for that context. String concatenation uses toString on each
 * and prints "null" for null values.
 */
package sdkcore.internal.repository;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class LogContextPackage extends Lambda implements Function0 {
    public final Context $context;
    public final Object $asset;

    public LogContextPackage(Context context, Object asset) {
        super(0);
        this.$context = context;
        this.$asset = asset;
    }

    @Override
    public Object invoke() {
        return "context=" + this.$context + ", asset=" + this.$asset + " packageInfo=" + AppContext.SyncAESEncrypt.INSTANCE.getPackageInfo(this.$context);
    }
}
