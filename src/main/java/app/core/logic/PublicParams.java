/*
 * Supplies the public request parameters for ParamProvider through one shared instance, reachable
 * as INSTANCE or Companion.getInstance(). Only the extra-parameter map carries data: putParam and
 * removeParam edit it, and getExtraPublicParam returns that same map. The other getters return an
 * empty map or empty strings.
 */
package app.core.logic;

import com.lorririx.feature.network.publish.config.ParamProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class PublicParams implements ParamProvider {

    public static final Companion Companion = new Companion(null);
    public static final PublicParams INSTANCE = new PublicParams();
    /**
     * Not copied on read: getExtraPublicParam hands out this map itself, so callers see later
     * putParam and removeParam edits.
     */
    public final Map<String, String> extraParams = new HashMap();

    public static final PublicParams access$getINSTANCE$cp() {
        return INSTANCE;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PublicParams getInstance() {
            return PublicParams.access$getINSTANCE$cp();
        }
    }

    @Override // com.lorririx.feature.network.publish.config.ParamProvider
    public Map<String, String> getAllPublicParams() {
        // A new empty map on each call, so nothing put into the result is kept.
        return new HashMap();
    }

    @Override // com.lorririx.feature.network.publish.config.ParamProvider
    public Map<String, String> getExtraPublicParam() {
        return this.extraParams;
    }

    @Override // com.lorririx.feature.network.publish.config.ParamProvider
    public String getStartType() {
        return "";
    }

    @Override // com.lorririx.feature.network.publish.config.ParamProvider
    public String getAppLocale() {
        return "";
    }

    @Override // com.lorririx.feature.network.publish.config.ParamProvider
    public String getAppRegion() {
        return "";
    }

    /**
     * A null key or value throws before the map is touched; an existing key is overwritten.
     */
    public final void putParam(String key, String str) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(str, "value");
        this.extraParams.put(key, str);
    }

    public final void removeParam(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A missing key leaves the map unchanged.
        if (this.extraParams.containsKey(key)) {
            this.extraParams.remove(key);
        }
    }
}
