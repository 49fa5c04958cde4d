/*
 * Collects device attributes for the SDK: screen size and density, locale and country, network
 * operator, package name and a persistent device id. Each Android-backed lookup first lazily
 * creates the datasource singleton sdkcore.internal.repository.datasource.DeviceInfo with
 * double-checked locking. It then takes a Context, TelephonyManager or preferences object from
 * that singleton. The operator and the id are memoized in static fields that the lambda suppliers
 * in this package also read. The id is additionally saved under the preference key uuid, so it is
 * found again after the memo is lost.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import proxy.core.runtime.util.KeyCodec;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.UUID;

public final class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    /**
     * Null until getUuid loads or creates an id; once set, getUuid returns it straight away
     * without touching preferences or system services.
     */
    public static String cachedUuid;

    /**
     * Set on the first getNetworkOperator call to the TelephonyManager value, or to "100000" when
     * that is null, so later calls skip the system query.
     */
    public static String cachedNetworkOperator;

    /**
     * Returns width-height-densityDpi in pixels, e.g. 1080-2340-440. Each part whose Context,
     * Resources or DisplayMetrics is missing is concatenated as the text null, so a missing
     * Context gives null-null-null.
     */
    public final String getDisplayInfo() {
        Integer width;
        Integer height;
        Integer res;

        // Double-checked lazy creation of the datasource singleton. The same block appears before
        // every use in this class, so each method works whichever one is called first.
        if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
            synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                    sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                }
            }
        }
        sdkcore.internal.repository.datasource.DeviceInfo deviceInfo = sdkcore.internal.repository.datasource.DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo);
        Context context = deviceInfo.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources != null ? resources.getDisplayMetrics() : null;
            if (displayMetrics != null) {
                width = Integer.valueOf(displayMetrics.widthPixels);
            } else {
                width = null;
            }
        } else {
            width = null;
        }

        if (context != null) {
            Resources resources2 = context.getResources();
            DisplayMetrics displayMetrics2 = resources2 != null ? resources2.getDisplayMetrics() : null;
            if (displayMetrics2 != null) {
                height = Integer.valueOf(displayMetrics2.heightPixels);
            } else {
                height = null;
            }
        } else {
            height = null;
        }

        if (context != null) {
            Resources resources3 = context.getResources();
            DisplayMetrics displayMetrics3 = resources3 != null ? resources3.getDisplayMetrics() : null;
            if (displayMetrics3 != null) {
                res = Integer.valueOf(displayMetrics3.densityDpi);
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        return width + "-" + height + "-" + res;
    }

    /**
     * Country of the default locale, e.g. US for en_US.
     */
    public final String getCountry() {
        Locale obj = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(obj, "Locale.getDefault()");
        String str = obj.getCountry();
        Intrinsics.checkNotNullExpressionValue(str, "Locale.getDefault().country");
        return str;
    }

    /**
     * Full text of the default locale, e.g. en_US, including any script or variant suffix the
     * locale has.
     */
    public final String getLocale() {
        String str = Locale.getDefault().toString();
        Intrinsics.checkNotNullExpressionValue(str, "Locale.getDefault().toString()");
        return str;
    }

    /**
     * Returns the memoized operator string; only the first call reads it from the datasource's
     * TelephonyManager, which may itself be null.
     */
    public final String getNetworkOperator() {
        if (cachedNetworkOperator == null) {
            if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                    if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                        sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                    }
                }
            }
            sdkcore.internal.repository.datasource.DeviceInfo deviceInfo = sdkcore.internal.repository.datasource.DeviceInfo.instance;
            Intrinsics.checkNotNull(deviceInfo);
            TelephonyManager telephonyManager = deviceInfo.getTelephonyManager();
            cachedNetworkOperator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        }

        // A missing TelephonyManager or a null operator falls back to "100000", and that fallback
        // is memoized as well, so the system is not asked again.
        if (cachedNetworkOperator == null) {
            cachedNetworkOperator = "100000";
        }
        NetworkOperatorSupplier operatorMessage = NetworkOperatorSupplier.INSTANCE;
        String operator = cachedNetworkOperator;
        return operator == null ? "100000" : operator;
    }

    /**
     * Package name of the application context, or "unknown package" when the Context, its
     * application context or the name is null.
     */
    public final String getPackageName() {
        if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
            synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                    sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                }
            }
        }
        sdkcore.internal.repository.datasource.DeviceInfo deviceInfo = sdkcore.internal.repository.datasource.DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo);
        Context context = deviceInfo.getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                String packageName = applicationContext.getPackageName();
                if (packageName != null) {
                    return packageName;
                }
            }
        }
        return "unknown package";
    }

    /**
     * Resolves the device id in order: the static memo, then the stored preference uuid, then a
     * new id built from the advertising id, the Android id or a random UUID. A new id is one
     * source digit followed by KeyCodec.encode of the raw value, and it is memoized and saved
     * under uuid before being returned.
     */
    @SuppressLint("HardwareIds")
    public final String getUuid() {
        String androidId;

        if (cachedUuid != null) {
            String str = cachedUuid;
            Intrinsics.checkNotNull((Object) str);
            return str;
        }

        if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
            synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                    sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                }
            }
        }
        sdkcore.internal.repository.datasource.DeviceInfo deviceInfo = sdkcore.internal.repository.datasource.DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo);
        // The Context is fetched up front because the Android-id step further down reads its
        // content resolver.
        Context context = deviceInfo.getContext();
        if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
            synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                    sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                }
            }
        }
        sdkcore.internal.repository.datasource.DeviceInfo deviceInfo2 = sdkcore.internal.repository.datasource.DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo2);
        // A stored id is copied into the memo, so after one successful read the preferences are
        // not consulted again.
        String cached = deviceInfo2.getPreferences().getString("uuid", null);
        cachedUuid = cached;
        if (cached != null) {
            Intrinsics.checkNotNull((Object) cached);
            return cached;
        }

        // The first character marks the id source: 0 advertising id, 1 Android id, 2 random UUID.
        String uuid;

        ThreadIdSupplier threadMessage = ThreadIdSupplier.INSTANCE;
        // Any exception, or a NoClassDefFoundError when the Play services class is absent, sends
        // control on to the Android id. This includes the exception the advertising-id call throws
        // when run on the main thread.
        try {
            if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                    if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                        sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                    }
                }
            }
            sdkcore.internal.repository.datasource.DeviceInfo deviceInfo3 = sdkcore.internal.repository.datasource.DeviceInfo.instance;
            Intrinsics.checkNotNull(deviceInfo3);
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(deviceInfo3.getContext());
            androidId = advertisingIdInfo != null ? advertisingIdInfo.getId() : null;
        } catch (NoClassDefFoundError | Exception unused) {
            androidId = null;
        }

        // A non-null advertising id wins: the encoded value is memoized, persisted under uuid and
        // returned, and the Android id is never read.
        if (androidId != null) {
            uuid = "0" + KeyCodec.encode(androidId);
            cachedUuid = uuid;
            Intrinsics.checkNotNull((Object) uuid);
            Intrinsics.checkNotNullParameter(uuid, "uuid");

            if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                    if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                        sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                    }
                }
            }
            sdkcore.internal.repository.datasource.DeviceInfo deviceInfo4 = sdkcore.internal.repository.datasource.DeviceInfo.instance;
            Intrinsics.checkNotNull(deviceInfo4);
            deviceInfo4.getPreferences().edit().putString("uuid", uuid).apply();
            AdvertiseIdSupplier idMessage = AdvertiseIdSupplier.INSTANCE;
            String str2 = cachedUuid;
            Intrinsics.checkNotNull((Object) str2);
            return str2;
        }

        // Read through Settings.System with key android_id; a null value falls through to the
        // random UUID.
        androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidId != null) {
            uuid = "1" + KeyCodec.encode(androidId);
            cachedUuid = uuid;
            Intrinsics.checkNotNull((Object) uuid);
            Intrinsics.checkNotNullParameter(uuid, "uuid");

            if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                    if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                        sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                    }
                }
            }
            sdkcore.internal.repository.datasource.DeviceInfo deviceInfo5 = sdkcore.internal.repository.datasource.DeviceInfo.instance;
            Intrinsics.checkNotNull(deviceInfo5);
            deviceInfo5.getPreferences().edit().putString("uuid", uuid).apply();
            AdvertiseIdValueSupplier idMessage = AdvertiseIdValueSupplier.INSTANCE;
            String str3 = cachedUuid;
            Intrinsics.checkNotNull((Object) str3);
            return str3;
        }

        // The last step always yields a value: a fresh random UUID, which stays stable afterwards
        // only through the memo and the stored preference.
        String randomUuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(randomUuid, "UUID.randomUUID().toString()");

        uuid = "2" + KeyCodec.encode(randomUuid);
        cachedUuid = uuid;
        Intrinsics.checkNotNull((Object) uuid);
        Intrinsics.checkNotNullParameter(uuid, "uuid");

        if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
            synchronized (sdkcore.internal.repository.datasource.DeviceInfo.class) {
                if (sdkcore.internal.repository.datasource.DeviceInfo.instance == null) {
                    sdkcore.internal.repository.datasource.DeviceInfo.instance = new sdkcore.internal.repository.datasource.DeviceInfo();
                }
            }
        }
        sdkcore.internal.repository.datasource.DeviceInfo deviceInfo6 = sdkcore.internal.repository.datasource.DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo6);
        deviceInfo6.getPreferences().edit().putString("uuid", uuid).apply();

        AdvertiseIdTextSupplier idMessage = AdvertiseIdTextSupplier.INSTANCE;
        String str4 = cachedUuid;
        Intrinsics.checkNotNull((Object) str4);
        return str4;
    }
}
