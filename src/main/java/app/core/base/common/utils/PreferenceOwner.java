/*
 * Lets an implementer expose SharedPreferences values as Kotlin delegated properties. The
 * implementer supplies prefs(), and each bind method returns a ReadWriteProperty whose getValue
 * reads a key with a fallback default and whose setValue writes the key and commits with apply.
 * PreferenceDelegates holds static bodies that take the owner as $this. It also holds $default
 * helpers that fill omitted defaults from a bit mask and then dispatch to the interface method.
 * Each delegate calls prefs() on the thisRef passed to every access, not on the owner it was built
 * from, so reads and writes go to whichever owner the property is used on.
 */
package app.core.base.common.utils;

import android.content.SharedPreferences;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.Set;

/**
 * 结合委托属性实现SharedPreference的快速存储
 */
public interface PreferenceOwner {
    /**
     * Called anew on every get and set; the delegates keep no reference to the preferences they
     * return.
     */
    public abstract SharedPreferences prefs();

    /**
     * Only string, long and string-set binding are declared here; bindBoolean and bindInt exist
     * only as static helpers below.
     */
    public abstract ReadWriteProperty<PreferenceOwner, String> bindString(String str, String str2);

    public abstract ReadWriteProperty<PreferenceOwner, Long> bindLong(String str, long j);

    public abstract ReadWriteProperty<PreferenceOwner, Set<String>> bindStringSet(String str, Set<String> set);

    public final class PreferenceDelegates {
        /**
         * The returned delegate reads key str with default z and writes through apply, which
         * updates the in-memory value at once and persists it asynchronously.
         */
        public static ReadWriteProperty<PreferenceOwner, Boolean> bindBoolean(final PreferenceOwner $this, final String str, final boolean z) {
            Intrinsics.checkNotNullParameter(str, "key");
            return (ReadWriteProperty) (new ReadWriteProperty<PreferenceOwner, Boolean>() {
                public Boolean getValue(PreferenceOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    return Boolean.valueOf(thisRef.prefs().getBoolean(str, z));
                }

                public void setValue(PreferenceOwner thisRef, KProperty<?> property, Boolean value) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    // Assigning a null Boolean fails when it is unboxed, before any edit is made.
                    thisRef.prefs().edit().putBoolean(str, value.booleanValue()).apply();
                }
            });
        }

        /**
         * Same pattern as bindBoolean, for an int key with default i.
         */
        public static ReadWriteProperty<PreferenceOwner, Integer> bindInt(final PreferenceOwner $this, final String str, final int i) {
            Intrinsics.checkNotNullParameter(str, "key");
            return (ReadWriteProperty) (new ReadWriteProperty<PreferenceOwner, Integer>() {
                public Integer getValue(PreferenceOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    return Integer.valueOf(thisRef.prefs().getInt(str, i));
                }

                public void setValue(PreferenceOwner thisRef, KProperty<?> property, Integer value) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    thisRef.prefs().edit().putInt(str, value.intValue()).apply();
                }
            });
        }

        /**
         * Bit 2 of i marks an omitted default, which then becomes 0L, and a non-null obj rejects a
         * super call with defaults. Example: i = 2 binds key str with default 0L.
         */
        public static ReadWriteProperty bindLong$default(PreferenceOwner $this, String str, long j, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindLong");
            }
            if ((i & 2) != 0) {
                j = 0L;
            }
            // Goes through the interface, so an implementer's own bindLong is the one used.
            return $this.bindLong(str, j);
        }

        /**
         * Same pattern for a long key; an absent key reads as j.
         */
        public static ReadWriteProperty<PreferenceOwner, Long> bindLong(final PreferenceOwner $this, final String str, final long j) {
            Intrinsics.checkNotNullParameter(str, "key");
            return (ReadWriteProperty) (new ReadWriteProperty<PreferenceOwner, Long>() {
                public Long getValue(PreferenceOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    return Long.valueOf(thisRef.prefs().getLong(str, j));
                }

                public void setValue(PreferenceOwner thisRef, KProperty<?> property, Long value) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    thisRef.prefs().edit().putLong(str, value.longValue()).apply();
                }
            });
        }

        /**
         * Bit 2 marks an omitted default, which becomes the empty string before dispatching to the
         * interface method.
         */
        public static ReadWriteProperty bindString$default(PreferenceOwner $this, String str, String str2, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindString");
            }
            if ((i & 2) != 0) {
                str2 = "";
            }
            return $this.bindString(str, str2);
        }

        public static ReadWriteProperty<PreferenceOwner, String> bindString(final PreferenceOwner $this, final String str, final String str2) {
            Intrinsics.checkNotNullParameter(str, "key");
            // Key and default must both be non-null, which lets the getter always fall back to a
            // non-null string.
            Intrinsics.checkNotNullParameter(str2, "default");
            return (ReadWriteProperty) (new ReadWriteProperty<PreferenceOwner, String>() {
                public void setValue(PreferenceOwner thisRef, KProperty<?> property, String value) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    // A null value is rejected before the editor opens, so nothing is written for
                    // it.
                    Intrinsics.checkNotNullParameter(value, "value");
                    thisRef.prefs().edit().putString(str, value).apply();
                }

                public String getValue(PreferenceOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    String string = thisRef.prefs().getString(str, str2);
                    // If getString returns null anyway, the default is substituted, so callers
                    // never receive null.
                    return string != null ? string : str2;
                }
            });
        }

        /**
         * Bit 2 marks an omitted default, which becomes a read-only empty set.
         */
        public static ReadWriteProperty bindStringSet$default(PreferenceOwner $this, String str, Set set, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindStringSet");
            }
            if ((i & 2) != 0) {
                set = SetsKt.emptySet();
            }
            return $this.bindStringSet(str, set);
        }

        public static ReadWriteProperty<PreferenceOwner, Set<String>> bindStringSet(final PreferenceOwner $this, final String str, final Set<String> set) {
            Intrinsics.checkNotNullParameter(str, "key");
            // Requiring a non-null default lets getValue always fall back to a non-null set.
            Intrinsics.checkNotNullParameter(set, "default");
            return (ReadWriteProperty) (new ReadWriteProperty<PreferenceOwner, Set<String>>() {
                public void setValue(PreferenceOwner thisRef, KProperty<?> property, Set<String> value) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    Intrinsics.checkNotNullParameter(value, "value");
                    thisRef.prefs().edit().putStringSet(str, value).apply();
                }

                public Set<String> getValue(PreferenceOwner thisRef, KProperty<?> property) {
                    Intrinsics.checkNotNullParameter(thisRef, "thisRef");
                    Intrinsics.checkNotNullParameter(property, "property");
                    Set<String> stringSet = thisRef.prefs().getStringSet(str, set);
                    // Falls back to the default when getStringSet returns null.
                    return stringSet != null ? stringSet : set;
                }
            });
        }
    }
}
