package app.sdk.feature.ad.mediator.adapter.facebook;

import android.content.SharedPreferences;

import app.sdk.common.base.AppContext;
import app.sdk.common.base.prefs.PrefsHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdAdapterPrefsHolder extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final AdAdapterPrefsHolder INSTANCE = new AdAdapterPrefsHolder();

    @Override
    public final SharedPreferences invoke() {
        return PrefsHelper.getPrefs(AppContext.getContext(), "ad_adapter_sp");
    }

    public AdAdapterPrefsHolder() {
        super(0);
    }
}
