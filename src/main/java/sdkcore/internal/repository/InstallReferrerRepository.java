/*
 * Holds the app-wide install referrer state: one eagerly created static instance, the
 * InstallReferrerClient in use, and a LiveData of parsed referrer parameters. FetchReferrer either
 * posts a cached referrer through parseReferrer or connects the client with referrerListener. On a
 * successful setup, the listener reads the referrer, caches it in DeviceInfo's shared preferences
 * under "installReferrer", posts the parsed map and ends the connection.
 */
package sdkcore.internal.repository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

import sdkcore.internal.repository.datasource.DeviceInfo;

public final class InstallReferrerRepository {
    public static InstallReferrerRepository instance;
    public InstallReferrerClient referrerClient;
    /**
     * postValue can be called from any thread and hands observers the latest map on the main
     * thread. Both the cached path and the listener path use it.
     */
    public final MutableLiveData<HashMap<String, String>> referrerData = new MutableLiveData<>();
    public InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            new LogInstallReferrerCode(responseCode);
            // 0 is the OK response of the install referrer library. Any other code leaves
            // referrerData unchanged and does not end the connection here.
            if (responseCode == 0) {
                try {
                    InstallReferrerClient installReferrerClient = InstallReferrerRepository.this.referrerClient;
                    ReferrerDetails referrerDetails = installReferrerClient != null ? installReferrerClient.getInstallReferrer() : null;
                    String installReferrer = referrerDetails != null ? referrerDetails.getInstallReferrer() : null;
                    // A missing or empty referrer skips caching and posting, but the connection is
                    // still ended below.
                    if (!TextUtils.isEmpty(installReferrer)) {
                        // Lazily create the shared storage singleton
                        if (DeviceInfo.instance == null) {
                            synchronized (DeviceInfo.class) {
                                if (DeviceInfo.instance == null) {
                                    DeviceInfo.instance = new DeviceInfo();
                                }
                            }
                        }
                        DeviceInfo deviceInfo = DeviceInfo.instance;
                        deviceInfo.sharedPreferences().edit().putString("installReferrer", installReferrer).apply();
                        HashMap<String, String> referrerMap = InstallReferrerRepository.this.parseReferrer(installReferrer);
                        InstallReferrerRepository.this.referrerData.postValue(referrerMap);
                    }
                    // The connection is ended after a single read, because the referrer is cached
                    // from then on.
                    InstallReferrerClient installReferrerClient2 = InstallReferrerRepository.this.referrerClient;
                    if (installReferrerClient2 != null) {
                        installReferrerClient2.endConnection();
                    }
                } catch (Exception unused) {
                }
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
        }
    };

    static {
        // Created during class initialization, so every reader of instance sees the same object.
        instance = new InstallReferrerRepository();
        new Companion();
    }

    public static final class Companion {
    }

    // Splits a query-style referrer ("a=b&c=d") into its non-empty key/value pairs
    public final HashMap<String, String> parseReferrer(String referrer) {
        // A null referrer gives an empty map.
        HashMap<String, String> hashMap = new HashMap<>();
        if (referrer != null) {
            // For "utm_source=x&utm_medium=" the pairs are "utm_source=x" and "utm_medium=". The
            // second has an empty value and is dropped, so the map is {utm_source=x}. "a=b=c"
            // splits into three parts and is skipped, and a repeated key keeps its last value.
            for (String pair : StringsKt.split(referrer, new String[]{"&"}, false, 0)) {
                List parts = StringsKt.split(pair, new String[]{"="}, false, 0);
                if (parts.size() == 2) {
                    String key = (String) parts.get(0);
                    String value = (String) parts.get(1);
                    if ((key.length() > 0) && value.length() > 0) {
                        hashMap.put((String) parts.get(0), (String) parts.get(1));
                    }
                }
            }
        }
        new UtmSourceLog(hashMap);
        return hashMap;
    }
}
