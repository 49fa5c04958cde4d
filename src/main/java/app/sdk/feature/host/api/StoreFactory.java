/*
 * Contract that produces a store guaranteed non-null from two non-null strings.
 */
package app.sdk.feature.host.api;

import androidx.annotation.NonNull;

public interface StoreFactory {
    @NonNull
    KeyValueStore getStore(@NonNull String str, @NonNull String str2);
}
