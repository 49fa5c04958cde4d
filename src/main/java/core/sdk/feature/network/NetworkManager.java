/*
 * Builds the common query parameters sent with network requests and sets up the shared HTTP
 * client. setConfig must run first: it stores the config, looks up the session, context and client
 * info into static fields, builds the static baseParams snapshot, resets cache filters and
 * installs a client configurer. buildPublicParams later adds per-call values on top of that
 * snapshot, unless the config's ParamProvider returns a complete map, which is used instead. All
 * state is static, so every instance shares it.
 */
package core.sdk.feature.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.feature.base.host.entity.UserEntity;
import com.lorririx.feature.network.publish.config.AppNetConfig;
import com.lorririx.feature.network.publish.config.ParamProvider;
import com.lorririx.feature.network.utils.NemoHostnameVerifier;
import com.lorririx.feature.network.utils.TLSSocketFactory;

import core.sdk.common.base.utils.CarrierUtils;
import core.sdk.feature.common.utils.log.DeviceUtils;
import core.sdk.base.tools.system.NetworkUtils;
import app.sdk.feature.host.api.AppInfo;
import app.sdk.feature.host.api.HostProvider;
import app.sdk.feature.host.api.SessionProvider;
import app.sdk.feature.host.locator.ServiceLocator;
import app.nemo.feature.net.request.PublicParamsProvider;
import app.core.network.http.request.ClientConfigurer;
import app.core.network.http.request.HttpUtils;
import app.core.feature.network.http.cache.CacheFilterManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import framework.module.service.registry.ServiceRegistry;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NetworkManager implements PublicParamsProvider {

    public static AppNetConfig config;
    public static Map<String, String> baseParams;
    public static SessionProvider userSession;
    public static Context appContext;
    public static AppInfo clientInfo;
    /**
     * Stays -1 until initBaseParams assigns it, and -1 means no "bucket" parameter is added.
     */
    public static int bucketId = -1;

    @Override
    public void setConfig(AppNetConfig netConfig) {
        config = netConfig;

        userSession = ServiceRegistry.getService(SessionProvider.class);
        appContext = ServiceLocator.locate(HostProvider.class).getContext();
        clientInfo = ServiceRegistry.getService(AppInfo.class);

        // Must follow the three assignments above, because initBaseParams reads config, appContext
        // and clientInfo.
        initBaseParams();

        HttpUtils.setSignSalt("<SIGN_SALT>");
        // Clearing first keeps repeated setConfig calls from keeping filters from an earlier
        // config.
        CacheFilterManager.getInstance().clear();

        List<String> cacheFilterParams = netConfig.getCacheFilterParams();
        if (cacheFilterParams != null) {
            CacheFilterManager.getInstance().addFilters(cacheFilterParams);
        }

        // The configurer captures the netConfig argument rather than the static field, so
        // interceptors come from the config passed to this call.
        HttpUtils.setClientConfigurer(new ClientConfigurer() {
            @Override
            public void configure(OkHttpClient.Builder builder) {
                if (builder == null) {
                    return;
                }

                // If the TLS factory constructor throws, the hostname verifier is not set either
                // and the builder keeps its defaults, but the interceptors below are still added.
                try {
                    builder.sslSocketFactory(new TLSSocketFactory());
                    builder.hostnameVerifier(new NemoHostnameVerifier());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                if (netConfig.getCommonInterceptors() != null) {
                    for (Interceptor i : netConfig.getCommonInterceptors()) {
                        builder.addInterceptor(i);
                    }
                }
            }
        });

    }

    @Override
    public Map<String, String> getPublicParams() {
        return buildPublicParams();
    }

    public static Map<String, String> buildPublicParams() {
        // Before setConfig, or with no provider, only the base parameters are returned.
        if (config == null || config.getParamProvider() == null) {
            return buildBaseParams();
        }

        ParamProvider paramProvider = config.getParamProvider();
        Map<String, String> allPublicParams = paramProvider.getAllPublicParams();
        // A non-empty map from the provider is returned as is, without uuid, uid or base keys; a
        // null or empty map falls through to the merge below.
        if (allPublicParams != null && !allPublicParams.isEmpty()) {
            return allPublicParams;
        }

        Map<String, String> params = buildBaseParams();
        // Each optional value is added only when non-empty and overwrites a base key of the same
        // name; the extra map is applied last, so an extra "uid" replaces the session uid.
        String lan = paramProvider.getAppLocale();
        if (!TextUtils.isEmpty(lan)) {
            params.put("lan", lan);
        }

        String sty = paramProvider.getStartType();
        if (!TextUtils.isEmpty(sty)) {
            params.put("sty", sty);
        }

        String reg = paramProvider.getAppRegion();
        if (!TextUtils.isEmpty(reg)) {
            params.put("reg", reg);
        }
        Map<String, String> extraPublicParam = paramProvider.getExtraPublicParam();
        if (extraPublicParam != null) {
            params.putAll(extraPublicParam);
        }

        return params;
    }

    public static Map<String, String> buildBaseParams() {
        // Copying means per-request puts never change the shared snapshot; baseParams is null
        // until setConfig has run.
        Map<String, String> params = baseParams == null ? new HashMap<>() : new HashMap<>(baseParams);

        // A new random value each call, so two request maps never share a uuid.
        params.put("uuid", UUID.randomUUID().toString());
        if (userSession != null && userSession.isLoggedIn()) {
            UserEntity userEntity = userSession.getUser();
            if (userEntity != null && !TextUtils.isEmpty(userEntity.getUid())) {
                params.put("uid", userEntity.getUid());
            }
        }

        // Without client info the map holds only the snapshot, uuid and uid.
        if (clientInfo == null) {
            return params;
        }

        params.put("sid", clientInfo.getPackageName());
        params.put("did", clientInfo.getAppKey());
        params.put("aid", clientInfo.getAppName());
        params.put("gaid", clientInfo.getAppId());
        params.put("cha", clientInfo.getPlatformChannel());
        params.put("sub", clientInfo.getSecret());
        params.put("abslot", clientInfo.getDeviceId());
        // Overwrites the country cached in baseParams with a fresh lookup, and the network type is
        // read per call.
        params.put("cou", CarrierUtils.getCountry(appContext));
        params.put("net", NetworkUtils.getNetworkType(appContext));

        return params;
    }

    public static void initBaseParams() {
        baseParams = new HashMap<>();
        // Requires config and appContext to be set, as setConfig does before calling this.
        baseParams.put("anm", config.getAppIdentity());
        baseParams.put("ver", DeviceUtils.getAppVersionName(appContext));
        baseParams.put("verc", String.valueOf(DeviceUtils.getAppVersionCode(appContext)));
        baseParams.put("cou", CarrierUtils.getCountry(appContext));
        baseParams.put("slan", DeviceUtils.getSystemLanguage());
        baseParams.put("pf", "android");
        baseParams.put("os", String.valueOf(Build.VERSION.SDK_INT));
        baseParams.put("brd", DeviceUtils.getBrand());
        baseParams.put("mod", DeviceUtils.getModel());
        baseParams.put("isp", CarrierUtils.getOperator(appContext));
        baseParams.put("pkg", appContext.getPackageName());

        // Bucket in [0, 99]: the debug value if set, else derived from the client info
        if (config.getDebugBucketID() != -1) {
            // The remainder keeps the dividend's sign, so -250 % 100 is -50 and abs gives 50.
            bucketId = Math.abs(config.getDebugBucketID() % 100);
        } else if (clientInfo != null) {
            // The remainder lies in (-100, 100) before abs, giving [0, 99]; a hash of -1234 gives
            // -34, then 34.
            bucketId = clientInfo.getPackageName().hashCode() % 100;
            bucketId = Math.abs(bucketId);
        }

        // With no debug value and no client info, bucketId keeps whatever it held before this
        // call.
        if (bucketId != -1) {
            baseParams.put("bucket", String.valueOf(bucketId));
        }
    }

    /**
     * Lets callers that cannot work without a config fail at once instead of reading a null field.
     */
    public static AppNetConfig requireConfig() {
        if (config == null) {
            throw new IllegalStateException("Need Call NetworkManager initNetwork first");
        }
        return config;
    }

}
