package lib.core.base.install.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.feature.activation.util.AppContext;
import lib.core.base.install.reader.api.ReferrerNotifier;

/** The legacy INSTALL_REFERRER broadcast: the referrer it delivered is kept and parsed. */
public class GpReferrerReader extends BaseInstallReader {
    private static final String KEY = "gp_referrer";
    public ReferrerNotifier.Callback callback;

    static SharedPreferences prefs() {
        Context context = AppContext.get();
        return context == null ? null : context.getSharedPreferences("install_referrer", Context.MODE_PRIVATE);
    }

    @Override
    public void onReady() {
        SharedPreferences prefs = prefs();
        String referrer = prefs == null ? null : prefs.getString(KEY, null);
        if (!TextUtils.isEmpty(referrer)) {
            parseReferrer(referrer);
        }
    }

    @Override
    public void setCallback(ReferrerNotifier.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void receiveReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY, referrer).apply();
        }
        parseReferrer(referrer);
    }
}
