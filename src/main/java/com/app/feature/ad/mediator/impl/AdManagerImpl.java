/*
 * Parses the placement configuration at init, taking the stored copy or else a bundled default
 * asset, then hands a server refresh to NetworkStateHelper.runWhenConnected. Each successful
 * response is cached in shared preferences for the next start. createLoader looks up a placement
 * in the current configuration and returns a parallel or sequential loader for it. init must run
 * first, because it sets the settings and preferences that the other paths read.
 */
package com.app.feature.ad.mediator.impl;

import sdkcore.internal.repository.datasource.DeviceInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorririx.feature.ad.mediator.entity.AdPlacement;
import com.lorririx.feature.ad.mediator.entity.PlacementListEntity;
import com.lorririx.feature.ad.mediator.util.NetworkStateHelper;
import com.lorririx.library.base.entity.BaseRequestEntity;

import app.core.ad.mediation.sdk.api.AdConfig;
import app.core.ad.mediation.sdk.api.AdError2;
import app.core.ad.mediation.sdk.api.AdLoader;
import app.core.ad.mediation.sdk.api.AdManager;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import mediation.ads.sdk.core.base.loader.AdLoaderSequential;
import app.sdk.feature.ad.mediator.control.MediatorLogger;
import app.sdk.feature.ad.mediator.control.AdReporter;
import app.sdk.feature.ad.mediator.control.AssetUtils;
import com.app.feature.ad.core.AdSettings;
import app.nemo.feature.net.request.NemoClient;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdManagerImpl implements AdManager {
    private static final String TAG = "ad-manager";
    /**
     * Null until a stored, default or fetched config has been parsed; it is replaced wholesale on
     * each successful fetch.
     */
    private PlacementListEntity placementList;
    /**
     * Set while a request is in flight, so a second requestConfig call reports "loading" and
     * returns without sending.
     */
    private boolean requesting = false;
    /**
     * Counts consecutive network failures; it is reset on any response or after the last retry.
     */
    private int retryCount = 0;
    private SharedPreferences prefs;
    private AdConfig settings;

    public void registerNetworkCallback() {
        MediatorLogger.logInfo(TAG,"update-config");
        Runnable requestCfgFunction = () -> {
            MediatorLogger.logInfo(TAG,"onNetworkConnected");
            // With no settings, or with caching enabled, backup is true, which selects the first
            // of the two built-in endpoints in requestConfig.
            boolean test = settings == null || settings.isCacheable();
            requestConfig(test);
        };

        Context context = DeviceInfo.getInstance().getContext();
        NetworkStateHelper.runWhenConnected(context,requestCfgFunction);

    }

    /**
     * Sorts each placement's request list in place by natural order, skipping null placements; an
     * empty or missing config is left untouched.
     */
    private void sortAdRequests(PlacementListEntity entity) {
        if (entity == null || entity.getAdPlacements() == null || entity.getAdPlacements().isEmpty()) {
            return;
        }
        List<AdPlacement> list = entity.getAdPlacements();
        for (int i = 0; i < list.size(); i++) {
            AdPlacement item = list.get(i);
            if (item == null) {
                continue;
            }
            Collections.sort(item.getAdRequests());
        }

    }

    @Override
    public void init(AdConfig settings) {
        this.settings = settings;
        AdSettings.configure(settings);
        Context context = DeviceInfo.getInstance().getContext();
        // prefs must be assigned before loadConfig, which reads the stored config from it and then
        // starts the refresh.
        prefs = context.getSharedPreferences("ad_sp", 0);
        loadConfig(context);
    }

    private String getDefaultConfig(Context context) {
        return AssetUtils.readAsset(context, "ad_mediation_default_config");
    }

    @Override
    public synchronized AdLoader createLoader(Context context, String placementId) {
        // Null means no loader can be built: there is no context, the id is empty, init has not
        // been called, or the id is absent from the current config.
        if (context == null || TextUtils.isEmpty(placementId) ||settings==null) {
            return null;
        }
        AdPlacement ad = findPlacement(placementId);
        if(ad==null){
            return null;
        }
        AdProvider config = settings.getConfig();
        String version = placementList.getVersioncode();
        // A parallel count of 2 or more gets a parallel loader that shares the placement object;
        // otherwise the sequential loader receives ad.clone().
        if(ad.getParallelCount()>1){
            return new AdLoaderParallel(ad,config,version);
        }else{
            return new AdLoaderSequential(context, ad.clone(),config,version);
        }

    }


    public String getVersion() {
        return placementList == null ? "0" : placementList.getVersioncode();
    }

    //从version对应的配置中，查找可用的广告位
    //找不到，返回null
    private AdPlacement findPlacement(String placementId) {
        if (placementList == null || placementList.getAdPlacements() == null || placementList.getAdPlacements().isEmpty()) {
            return null;
        }

        for (int i = 0; i < placementList.getAdPlacements().size(); i++) {
            AdPlacement adp = placementList.getAdPlacements().get(i);
            if (adp == null || TextUtils.isEmpty(adp.getId())) {
                continue;
            }
            if (adp.getId().equals(placementId)) {
                return adp;
            }

        }
        return null;
    }


    private void loadConfig(Context context) {
        // The stored copy wins over the bundled asset, but the asset is still read on every call
        // because it is the default argument.
        String config = prefs.getString("ad_config_key", getDefaultConfig(context));
        if (!TextUtils.isEmpty(config)) {
            placementList = new Gson().fromJson(config, PlacementListEntity.class);
            sortAdRequests(placementList);
        }
        // Runs even when nothing was parsed, so a refresh is still scheduled with neither a stored
        // nor a default config.
        registerNetworkCallback();
    }

    private void cacheConfig(PlacementListEntity switcher) {
        if (switcher == null) {
            return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        // Uses the same key that loadConfig reads, so the next init starts from the last
        // successful response.
        edit.putString("ad_config_key", new Gson().toJson(switcher));
        edit.apply();
    }

    private void requestConfig(boolean backup) {

        MediatorLogger.logInfo(TAG,"reqConfig:" + backup);
        String cfgId = null;
        // A placement id set in the settings becomes the request target itself; otherwise backup
        // picks between the two built-in endpoints.
        if(settings!=null && !TextUtils.isEmpty(settings.getPlacementId())){
            cfgId = settings.getPlacementId();
        }else{
            cfgId = backup ? "https://api.test.mediation.example/api/adserver/mediation/get/" : "https://api.apk.mediation.example/api/adserver/mediation/get/";
        }

        if (placementList != null) {
            // Progress is reported only once some config exists, tagged with its version;
            // "restart" marks a retry after a network failure.
            AdReporter.updateConfig(retryCount == 0 ? "start" : "restart", placementList.getVersioncode(), 0);
        }
        if (requesting) {
            if (placementList != null) {
                AdReporter.updateConfig("loading", placementList.getVersioncode(), 101);
            }
            return;
        }

        requesting = true;
        MediatorLogger.logInfo(TAG,"reqConfig, start load");
        // The client's base address is overridden by cfgId, because ConfigApi marks that argument
        // with @Url.
        NemoClient client = new NemoClient("https://api.test.mediation.example/");
        ConfigApi api = client.create(ConfigApi.class);
        HashMap<String, String> params = new HashMap<>();
        Call<BaseRequestEntity<PlacementListEntity>> call = api.getConfig(cfgId, params);
        call.enqueue(new Callback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onResponse(Call<BaseRequestEntity<PlacementListEntity>> call, Response<BaseRequestEntity<PlacementListEntity>> response) {
                // Any response, good or bad, clears the flag and the retry count; an error
                // response is reported with code 4 and is not retried.
                requesting = false;
                retryCount = 0;
                if (!response.isSuccessful() || response.body() == null || response.body().getStatus() != 1|| response.body().getData()==null ) {
                    MediatorLogger.logError("AdManagerImp",  "init config onResponse failed:");
                    reportFail(new AdError2(4, "response error"));
                    return;
                }
                PlacementListEntity entity = response.body().getData();
                // Sorting happens before the entity is cached and made current, so both the stored
                // copy and later loaders see ordered requests.
                sortAdRequests(entity );
                AdReporter.updateConfig("suc", entity.getVersioncode(), 0);
                cacheConfig(entity);
                placementList = entity;
                MediatorLogger.logInfo("AdManagerImp","init config success:" + new Gson().toJson(placementList));
            }

            @Override
            public void onFailure(Call<BaseRequestEntity<PlacementListEntity>> call, Throwable t) {
                requesting = false;
                MediatorLogger.logError("AdManagerImp","init config failed:" + t.getMessage());
                reportFail(new AdError2(2, "network error"));
                // Example: the first failure sets the count to 1 and retries, and the second sets
                // it to 2 and retries. The third finds 2 and resets it to 0, so three attempts are
                // made in all.
                if (retryCount < 2) {
                    retryCount++;
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            registerNetworkCallback();
                        }
                    };
                    handler.postDelayed(run, 1000);
                    return;
                }
                retryCount = 0;
            }
        });
    }

    /**
     * Reports only while a config is loaded, using its version and the error code (4 for a bad
     * response, 2 for a network failure).
     */
    private void reportFail(AdError2 err) {
        if (err != null) {
            if (placementList != null) {
                AdReporter.updateConfig("fail", placementList.getVersioncode(), err.getCode());
            }
        }
    }


}
