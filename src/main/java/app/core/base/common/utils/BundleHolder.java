/*
 * Builds read-only Kotlin property delegates that read typed values from a holder's optional extra
 * Bundle. Each factory returns an anonymous delegate that calls extraBundle() on the thisRef
 * passed to getValue at read time, so every read sees the bundle's current contents rather than a
 * snapshot. A null bundle or a missing key falls back to the caller's default. Where no default is
 * taken, the fallback is null for the single Parcelable and an empty list for the list variants.
 */
package app.core.base.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import java.util.List;

/**
 * Interface representing a holder of optional extra data in the form of a {@link Bundle}.
 * Implementations must provide access to an optional extra Bundle.
 */
public interface BundleHolder {

    /**
     * Retrieves the extra data as a {@link Bundle}.
     *
     * @return an optional Bundle containing additional data, or null if no data is available
     */
    Bundle extraBundle();

    /**
     * Static delegate factories; the Kotlin side is expected to use their results with the by
     * keyword.
     */
    final class BundleProperties {

        @NonNull
        public static ReadOnlyProperty<BundleHolder, String> stringProperty(@NonNull BundleHolder $this,
                                                                @NonNull String name,
                                                                @NonNull String def) {
            // A key mapped to any non-null string, even an empty one, is returned as is; only a
            // null bundle, an absent key or a null value yields def.
            return new ReadOnlyProperty<BundleHolder, String>() {
                @Override
                public String getValue(@NonNull BundleHolder thisRef,
                                   @NonNull KProperty<?> property) {
                    Bundle bundle = thisRef.extraBundle();
                    if (bundle != null) {
                        String value = bundle.getString(name);
                        if (value != null) {
                            return value;
                        }
                    }
                    return def;
                }
            };
        }

        /**
         * Same fallback rule as the string delegate: a stored non-null Parcelable wins, otherwise
         * def is returned, so this delegate never yields null when def is non-null.
         */
        @NonNull
        public static <T extends Parcelable> ReadOnlyProperty<BundleHolder, T> parcelableProperty(
                @NonNull BundleHolder $this,
                @NonNull String name,
                @NonNull T def
        ) {
            return new ReadOnlyProperty<BundleHolder, T>() {
                @Override
                public T getValue(@NonNull BundleHolder thisRef,
                              @NonNull KProperty<?> prop) {
                    Bundle bundle = thisRef.extraBundle();
                    if (bundle != null) {
                        T value = bundle.getParcelable(name);
                        if (value != null) {
                            return value;
                        }
                    }
                    return def;
                }
            };
        }

        /**
         * Unlike the overload with a default, this delegate returns null when the bundle is null
         * or the key is absent, so readers must handle a null value.
         */
        @NonNull
        public static <T extends Parcelable> ReadOnlyProperty<BundleHolder, T> parcelableProperty(
                @NonNull BundleHolder $this,
                @NonNull String propertyName
        ) {
            return new ReadOnlyProperty<BundleHolder, T>() {
                @Override
                public T getValue(@NonNull BundleHolder thisRef
                        , @NonNull KProperty<?> property) {
                    Bundle extraBundle = thisRef.extraBundle();
                    return extraBundle != null ?
                            extraBundle.<T>getParcelable(propertyName) :
                            null;
                }
            };
        }

        /**
         * Bundle.getInt returns def both when the key is absent and when the stored value is not
         * an int, so a wrong-typed entry reads as the default; the result is boxed to Integer.
         */
        @NonNull
        public static ReadOnlyProperty<BundleHolder, Integer> intProperty(
                @NonNull BundleHolder $this,
                @NonNull String propertyName,
                int def
        ) {
            return new ReadOnlyProperty<BundleHolder, Integer>() {
                @Override
                public Integer getValue(@NonNull BundleHolder thisRef,
                                    @NonNull KProperty<?> property) {
                    Bundle bundle = thisRef.extraBundle();
                    return bundle != null ? bundle.getInt(propertyName, def) : def;
                }
            };
        }

        /**
         * Same pattern as intProperty: getBoolean returns def for a missing or non-boolean entry,
         * and a null bundle also yields def.
         */
        @NonNull
        public static ReadOnlyProperty<BundleHolder, Boolean> booleanProperty(
                @NonNull BundleHolder $this,
                @NonNull String propertyName,
                boolean def
        ) {
            return new ReadOnlyProperty<BundleHolder, Boolean>() {
                @Override
                public Boolean getValue(@NonNull BundleHolder thisRef,
                                    @NonNull KProperty<?> property) {
                    Bundle bundle = thisRef.extraBundle();
                    return bundle != null ? bundle.getBoolean(propertyName, def) : def;
                }
            };
        }

        @NonNull
        public static ReadOnlyProperty<BundleHolder, List<String>> stringListProperty(
                @NonNull BundleHolder $this,
                @NonNull String propertyName
        ) {
            return new ReadOnlyProperty<BundleHolder, List<String>>() {
                @NonNull
                @Override
                public List<String> getValue(@NonNull BundleHolder thisRef
                        , @NonNull KProperty<?> property) {
                    Bundle extraBundle = thisRef.extraBundle();
                    List<String> strings;
                    // Nested ternary: with no bundle, or a bundle lacking the key, the result is
                    // an empty list; for example, a missing key makes getStringArrayList return
                    // null, which then picks emptyList().
                    return extraBundle != null ?
                            (strings = extraBundle.getStringArrayList(propertyName)) != null ?
                                    strings : CollectionsKt.emptyList() :
                            CollectionsKt.emptyList();
                }
            };
        }

        /**
         * Mirrors stringListProperty for Parcelable lists, so readers get an empty list instead of
         * null when the bundle or key is missing.
         */
        @NonNull
        public static <T extends Parcelable> ReadOnlyProperty<BundleHolder, List<T>> parcelableListProperty(
                @NonNull BundleHolder $this,
                @NonNull String propertyName
        ) {
            return new ReadOnlyProperty<BundleHolder, List<T>>() {
                @NonNull
                @Override
                public List<T> getValue(@NonNull BundleHolder thisRef
                        , @NonNull KProperty<?> property) {

                    Bundle extraBundle = thisRef.extraBundle();
                    List<T> parcelableArrayList;
                    return extraBundle != null ?
                            (parcelableArrayList = extraBundle.getParcelableArrayList(propertyName))
                                    != null ?
                                    parcelableArrayList : CollectionsKt.emptyList() :
                            CollectionsKt.emptyList();
                }
            };
        }


    }
}
