package app.sdk.feature.ad.mediator.control;

import android.content.SharedPreferences;

import app.sdk.common.util.ContextHolder;
import app.sdk.common.util.prefs.PrefsUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    public PrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return PrefsUtils.getPreferences(ContextHolder.getContext(), "ad_sp");
    }
}
