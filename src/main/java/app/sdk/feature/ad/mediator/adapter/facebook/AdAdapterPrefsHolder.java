/*
 * Zero-argument function that opens the private "ad_adapter_sp" preferences file through the
 * context held by DeviceInfo. AdConfig wraps INSTANCE in a Kotlin lazy, so the file is opened on
 * first use.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import sdkcore.internal.repository.datasource.DeviceInfo;

import android.content.SharedPreferences;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdAdapterPrefsHolder extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final AdAdapterPrefsHolder INSTANCE = new AdAdapterPrefsHolder();

    @Override
    public final SharedPreferences invoke() {
        return DeviceInfo.getInstance().getContext().getSharedPreferences("ad_adapter_sp", 0);
    }

    public AdAdapterPrefsHolder() {
        // Arity 0 is the parameter count that Function0 expects.
        super(0);
    }
}
