/*
 * Lazy initializer that supplies a new, empty mutable list of strings. RemoteOperationParser uses
 * it to back its list of names that are being downloaded.
 */
package app.logic.feature.config.remote;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.List;

public final class BrowserPackagesInit extends Lambda<List<String>> implements Function0<List<String>> {
    public static final BrowserPackagesInit INSTANCE = new BrowserPackagesInit();

    public BrowserPackagesInit() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final List<String> invoke() {
        // The result is a mutable copy, so callers can add and remove names.
        return CollectionsKt.toMutableList((Collection) CollectionsKt.emptyList());
    }
}
