/*
 * Opens the "ad_sp" SharedPreferences file from the device context as a no-argument function.
 * RequestHelper wraps it in a lazy, so the file is opened once, on first access.
 */
package app.sdk.feature.ad.mediator.control;

import sdkcore.internal.repository.datasource.DeviceInfo;

import android.content.SharedPreferences;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public PrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Mode 0 is Context.MODE_PRIVATE.
        return DeviceInfo.getInstance().getContext().getSharedPreferences("ad_sp", 0);
    }
}
