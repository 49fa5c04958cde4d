package lib.core.base.install.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.core.feature.activation.util.AppContext;
import lib.core.base.install.reader.api.ReferrerNotifier;

/** Google Play Install Referrer API: asked once, the answer kept. */
public class GpInstallReferrerReader extends BaseInstallReader {
    private static final String KEY = "gp_install_referrer";
    public ReferrerNotifier.Callback callback;
    public InstallReferrerClient client;

    @Override
    public void onReady() {
        SharedPreferences prefs = GpReferrerReader.prefs();
        String saved = prefs == null ? null : prefs.getString(KEY, null);
        if (!TextUtils.isEmpty(saved)) {
            parseReferrer(saved);
            return;
        }
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        try {
            client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                        return;
                    }
                    try {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        if (!TextUtils.isEmpty(referrer)) {
                            if (prefs != null) {
                                prefs.edit().putString(KEY, referrer).apply();
                            }
                            parseReferrer(referrer);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        client.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setCallback(ReferrerNotifier.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void receiveReferrer(String referrer) {
    }
}
