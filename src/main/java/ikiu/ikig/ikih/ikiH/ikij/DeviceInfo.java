package ikiu.ikig.ikih.ikiH.ikij;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import proxy.core.runtime.util.KeyCodec;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ikio.ikiI.ikij.ikiu_2;

import java.util.Locale;
import java.util.UUID;

public final class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    public static String cachedUuid;

    public static String cachedNetworkOperator;

    public final String getDisplayInfo() {
        Integer width;
        Integer height;
        Integer res;

        if (com.client.sdk.core.DeviceInfo.instance == null) {
            synchronized (com.client.sdk.core.DeviceInfo.class) {
                if (com.client.sdk.core.DeviceInfo.instance == null) {
                    com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                }
            }
        }
        com.client.sdk.core.DeviceInfo deviceInfo = com.client.sdk.core.DeviceInfo.instance;
        ikiu_2.ikig(deviceInfo);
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

    public final String getCountry() {
        Locale obj = Locale.getDefault();
        ikiu_2.ikih(obj, "Locale.getDefault()");
        String str = obj.getCountry();
        ikiu_2.ikih(str, "Locale.getDefault().country");
        return str;
    }

    public final String getLocale() {
        String str = Locale.getDefault().toString();
        ikiu_2.ikih(str, "Locale.getDefault().toString()");
        return str;
    }

    public final String getNetworkOperator() {
        if (cachedNetworkOperator == null) {
            if (com.client.sdk.core.DeviceInfo.instance == null) {
                synchronized (com.client.sdk.core.DeviceInfo.class) {
                    if (com.client.sdk.core.DeviceInfo.instance == null) {
                        com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                    }
                }
            }
            com.client.sdk.core.DeviceInfo deviceInfo = com.client.sdk.core.DeviceInfo.instance;
            ikiu_2.ikig(deviceInfo);
            TelephonyManager telephonyManager = deviceInfo.getTelephonyManager();
            cachedNetworkOperator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        }

        if (cachedNetworkOperator == null) {
            cachedNetworkOperator = "100000";
        }
        NetworkOperatorSupplier operatorMessage = NetworkOperatorSupplier.INSTANCE;
        String operator = cachedNetworkOperator;
        return operator == null ? "100000" : operator;
    }

    public final String getPackageName() {
        if (com.client.sdk.core.DeviceInfo.instance == null) {
            synchronized (com.client.sdk.core.DeviceInfo.class) {
                if (com.client.sdk.core.DeviceInfo.instance == null) {
                    com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                }
            }
        }
        com.client.sdk.core.DeviceInfo deviceInfo = com.client.sdk.core.DeviceInfo.instance;
        ikiu_2.ikig(deviceInfo);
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

    @SuppressLint("HardwareIds")
    public final String getUuid() {
        String androidId;

        if (cachedUuid != null) {
            String str = cachedUuid;
            ikiu_2.ikig((Object) str);
            return str;
        }

        if (com.client.sdk.core.DeviceInfo.instance == null) {
            synchronized (com.client.sdk.core.DeviceInfo.class) {
                if (com.client.sdk.core.DeviceInfo.instance == null) {
                    com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                }
            }
        }
        com.client.sdk.core.DeviceInfo deviceInfo = com.client.sdk.core.DeviceInfo.instance;
        ikiu_2.ikig(deviceInfo);
        Context context = deviceInfo.getContext();
        if (com.client.sdk.core.DeviceInfo.instance == null) {
            synchronized (com.client.sdk.core.DeviceInfo.class) {
                if (com.client.sdk.core.DeviceInfo.instance == null) {
                    com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                }
            }
        }
        com.client.sdk.core.DeviceInfo deviceInfo2 = com.client.sdk.core.DeviceInfo.instance;
        ikiu_2.ikig(deviceInfo2);
        String cached = deviceInfo2.getPreferences().getString("uuid", null);
        cachedUuid = cached;
        if (cached != null) {
            ikiu_2.ikig((Object) cached);
            return cached;
        }

        // The first character marks the id source: 0 advertising id, 1 Android id, 2 random UUID.
        String uuid;

        ThreadIdSupplier threadMessage = ThreadIdSupplier.INSTANCE;
        try {
            if (com.client.sdk.core.DeviceInfo.instance == null) {
                synchronized (com.client.sdk.core.DeviceInfo.class) {
                    if (com.client.sdk.core.DeviceInfo.instance == null) {
                        com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                    }
                }
            }
            com.client.sdk.core.DeviceInfo deviceInfo3 = com.client.sdk.core.DeviceInfo.instance;
            ikiu_2.ikig(deviceInfo3);
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(deviceInfo3.getContext());
            androidId = advertisingIdInfo != null ? advertisingIdInfo.getId() : null;
        } catch (NoClassDefFoundError | Exception unused) {
            androidId = null;
        }

        if (androidId != null) {
            uuid = "0" + KeyCodec.encode(androidId);
            cachedUuid = uuid;
            ikiu_2.ikig((Object) uuid);
            ikiu_2.ikii(uuid, "uuid");

            if (com.client.sdk.core.DeviceInfo.instance == null) {
                synchronized (com.client.sdk.core.DeviceInfo.class) {
                    if (com.client.sdk.core.DeviceInfo.instance == null) {
                        com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                    }
                }
            }
            com.client.sdk.core.DeviceInfo deviceInfo4 = com.client.sdk.core.DeviceInfo.instance;
            ikiu_2.ikig(deviceInfo4);
            deviceInfo4.getPreferences().edit().putString("uuid", uuid).apply();
            AdvertiseIdSupplier idMessage = AdvertiseIdSupplier.INSTANCE;
            String str2 = cachedUuid;
            ikiu_2.ikig((Object) str2);
            return str2;
        }

        androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidId != null) {
            uuid = "1" + KeyCodec.encode(androidId);
            cachedUuid = uuid;
            ikiu_2.ikig((Object) uuid);
            ikiu_2.ikii(uuid, "uuid");

            if (com.client.sdk.core.DeviceInfo.instance == null) {
                synchronized (com.client.sdk.core.DeviceInfo.class) {
                    if (com.client.sdk.core.DeviceInfo.instance == null) {
                        com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                    }
                }
            }
            com.client.sdk.core.DeviceInfo deviceInfo5 = com.client.sdk.core.DeviceInfo.instance;
            ikiu_2.ikig(deviceInfo5);
            deviceInfo5.getPreferences().edit().putString("uuid", uuid).apply();
            AdvertiseIdValueSupplier idMessage = AdvertiseIdValueSupplier.INSTANCE;
            String str3 = cachedUuid;
            ikiu_2.ikig((Object) str3);
            return str3;
        }

        String randomUuid = UUID.randomUUID().toString();
        ikiu_2.ikih(randomUuid, "UUID.randomUUID().toString()");

        uuid = "2" + KeyCodec.encode(randomUuid);
        cachedUuid = uuid;
        ikiu_2.ikig((Object) uuid);
        ikiu_2.ikii(uuid, "uuid");

        if (com.client.sdk.core.DeviceInfo.instance == null) {
            synchronized (com.client.sdk.core.DeviceInfo.class) {
                if (com.client.sdk.core.DeviceInfo.instance == null) {
                    com.client.sdk.core.DeviceInfo.instance = new com.client.sdk.core.DeviceInfo();
                }
            }
        }
        com.client.sdk.core.DeviceInfo deviceInfo6 = com.client.sdk.core.DeviceInfo.instance;
        ikiu_2.ikig(deviceInfo6);
        deviceInfo6.getPreferences().edit().putString("uuid", uuid).apply();

        AdvertiseIdTextSupplier idMessage = AdvertiseIdTextSupplier.INSTANCE;
        String str4 = cachedUuid;
        ikiu_2.ikig((Object) str4);
        return str4;
    }
}
