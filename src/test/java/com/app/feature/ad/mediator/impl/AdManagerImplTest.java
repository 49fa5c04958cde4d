package com.app.feature.ad.mediator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ad.mediation.sdk.api.AdConfig;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import mediation.ads.sdk.core.base.loader.AdLoaderSequential;
import sdkcore.internal.repository.datasource.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AdManagerImplTest {

    /** The cached mediation config decides: parallelCount > 1 gives the parallel loader, else the waterfall. */
    @Test
    public void createLoaderPicksParallelOrWaterfall() {
        Context ctx = RuntimeEnvironment.getApplication();
        DeviceInfo.instance.setContext(ctx);
        // offline: the config request waits for the network, the cached config is used
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ctx.getSharedPreferences("ad_sp", 0).edit().putString("ad_config_key", "{\"versioncode\":\"7\",\"adPlacements\":["
                + "{\"id\":\"par\",\"format\":\"native\",\"parallelCount\":2,\"waitTime\":500,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"u1\"}]},"
                + "{\"id\":\"seq\",\"format\":\"interstitial\",\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"u2\"}]}]}").commit();

        AdManagerImpl manager = new AdManagerImpl();
        manager.init(new AdConfig.Builder().setConfig(new AdProvider() {}).build());

        assertEquals("7", manager.getVersion());
        assertTrue(manager.createLoader(ctx, "par") instanceof AdLoaderParallel);
        assertTrue(manager.createLoader(ctx, "seq") instanceof AdLoaderSequential);
        assertNull(manager.createLoader(ctx, "unknown"));
    }
}
