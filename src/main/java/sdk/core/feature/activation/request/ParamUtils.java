/*
 * Builds the string key/value maps sent with the DID, install and sign-in activation requests.
 * Each of the three builders starts from getCommonParams, which gathers screen, CPU, RAM, device
 * and stored activation data, then calls addProviderParams to merge in the configured provider's
 * map for that request type. Because the provider map is merged last, any key it shares with the
 * common set replaces the common value. Every call creates a new HashMap, so callers get their own
 * map and may change it.
 */
package sdk.core.feature.activation.request;

import app.core.feature.activation.data.ActivationDataReader;
import sdk.foundation.module.activation.impl.Activation;
import sdk.core.feature.activation.config.api.ParamsProvider;
import app.core.feature.activation.util.AppContext;
import sdk.core.feature.activation.util.Encryptor;
import sdk.core.feature.activation.util.SystemInfo;
import app.nemo.feature.net.request.BaseNemoRequest;
import sdk.core.common.android.util.DeviceUtils;
import sdk.core.common.android.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数工具
 */

public class ParamUtils {

    /**
     * Picks the provider map by request type; a missing provider, an unrecognized type or a null
     * map from the provider leaves params as it was.
     */
    public static void addProviderParams(Map<String, String> params, int type) {
        ParamsProvider provider = Activation.getInstance().getConfig().getParamsProvider();
        if (provider == null) {
            return;
        }
        Map<String, String> providerParams = null;
        switch (type) {
            case RequestFactory.DID:
                providerParams = provider.getDidParams();
                break;
            case RequestFactory.INSTALL:
                providerParams = provider.getInstallParams();
                break;
            case RequestFactory.SIGNIN:
                providerParams = provider.getSigninParams();
                break;
            default:
                break;
        }
        if (providerParams != null) {
            // putAll overwrites keys already set by getCommonParams, so provider values take
            // precedence.
            params.putAll(providerParams);
        }
    }

    public static String getOsName() {
        return DeviceUtils.getBrand();
    }

    public static String getCpuFrequency() {
        // Turns SystemInfo's elapsed milliseconds into whole seconds by integer division, so 5999
        // ms gives "5".
        return String.valueOf(SystemInfo.getElapsedMillis() / 1000);
    }

    public static String getCpuInfo() {
        return SystemInfo.getCpuInfo();
    }

    public static Map<String, String> getDidParams() {
        Map<String, String> params = getCommonParams();

        addProviderParams(params, RequestFactory.DID);
        return params;
    }

    public static Map<String, String> getInstallParams() {
        Map<String, String> params = getCommonParams();

        addProviderParams(params, RequestFactory.INSTALL);
        return params;
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getPackageName() {
        return DeviceUtils.getPackageName(AppContext.get());
    }

    public static String getRamSize() {
        return SystemInfo.getRamSize();
    }

    public static String getScreenHeight() {
        return String.valueOf(ScreenUtils.getHeight(AppContext.get()));
    }

    public static String getScreenWidth() {
        return String.valueOf(ScreenUtils.getWidth(AppContext.get()));
    }

    public static Map<String, String> getSigninParams() {
        Map<String, String> params = getCommonParams();
        addProviderParams(params, RequestFactory.SIGNIN);
        return params;
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();

        // 存在公共参数时附加国家
        Map<String, String> params2 = BaseNemoRequest.getPublicParams();
        // The country keys are copied only when public params exist, are non-empty and the
        // activation config reports cancelable; "cou" is put even if absent, leaving a null value,
        // while "country" is copied only when its key exists.
        if (params2 != null && !params2.isEmpty() && Activation.getInstance().getConfig().isCancelable()) {
            params.put("cou", params2.get("cou"));
            if (params2.containsKey("country")) {
                params.put("country", params2.get("country"));
            }
        }
        // "di" holds the package name from ActivationDataReader, encrypted with that reader's app
        // id.
        put(params, "di", Encryptor.encrypt(ActivationDataReader.getInstance().getPackageName(),
                ActivationDataReader.getInstance().getAppId()));

        put(params, "sw", getScreenWidth());
        put(params, "sh", getScreenHeight());
        put(params, "cpu", getCpuInfo());
        put(params, "cpuf", getCpuFrequency());
        put(params, "ram", getRamSize());
        put(params, "brd", getOsName());
        put(params, "mod", getModel());
        put(params, "pkg", getPackageName());
        put(params, "lastver", ActivationDataReader.getInstance().getLastVersionName());
        // The first-open and install times are numbers, so String.valueOf turns them into text.
        put(params, "fstopen", String.valueOf(ActivationDataReader.getInstance().getFirstOpenTime()));
        put(params, "instinfo", ActivationDataReader.getInstance().getInstallChannel());
        put(params, "sub", ActivationDataReader.getInstance().getSecret());
        put(params, "insttime", String.valueOf(ActivationDataReader.getInstance().getInstallTime()));

        return params;
    }

    /**
     * Every common key goes through here; null values are stored as given, since HashMap allows
     * them, and a repeated key replaces the earlier value.
     */
    public static void put(Map<String, String> params, String key, String value) {
        params.put(key, value);
    }
}
