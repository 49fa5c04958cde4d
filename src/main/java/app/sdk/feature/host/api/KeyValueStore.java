/*
 * Read-only typed lookup contract in which every getter takes a non-null key plus a second value
 * of the returned type. Only getString is marked as able to return null.
 */
package app.sdk.feature.host.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KeyValueStore {
    boolean getBoolean(@NonNull String str, boolean z);

    int getInt(@NonNull String str, int i);

    long getLong(@NonNull String str, long j);

    @Nullable
    String getString(@NonNull String str, @Nullable String str2);

    double getDouble(@NonNull String str, double d);
}
