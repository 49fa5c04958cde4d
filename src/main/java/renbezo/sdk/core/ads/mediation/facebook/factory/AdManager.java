package renbezo.sdk.core.ads.mediation.facebook.factory;

import android.content.Context;

import renbezo.sdk.core.ads.mediation.facebook.FacebookProvider;
import app.sdk.feature.host.api.ParamsBuilder;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import renbezo.sdk.core.ads.networks.google.admob.AdmobProvider;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;

public class AdManager implements AdProvider {

    private FacebookProvider facebookManager;

    private AdmobProvider admobManager;

    private boolean facebookReady = false;

    private boolean admobReady = false;

    public AdManager(Context context) {
        this(context, null);
    }

    public AdManager(final Context context, final Runnable readyRunnable) {
        try {
            facebookManager = new FacebookProvider(context, new Runnable() {
                @Override
                public void run() {
                    facebookReady = true;
                    runWhenReady(readyRunnable);
                }
            });
        } catch (Exception exception){
            exception.printStackTrace();
        }

        try {
            admobManager = new AdmobProvider(context, new Runnable() {
                @Override
                public void run() {
                    admobReady = true;
                    runWhenReady(readyRunnable);
                }
            });
        } catch (Exception exception){
            exception.printStackTrace();
            ParamsBuilder paramsBuilder = AdBuilders.create("ad_factory_init");
            paramsBuilder.add("platform", "admob");
            paramsBuilder.add("status", "fail");
            paramsBuilder.send();
        }
    }

    // Runs the callback only once both networks have finished initializing
    private void runWhenReady(Runnable readyRunnable){
        if(admobReady && facebookReady && (readyRunnable != null)){
            readyRunnable.run();
        }
    }


    @Override
    public NativeAdLoader getLoader(String providerName, String format) {
        if ("facebook".equals(providerName) && (facebookManager != null)) {
            return facebookManager.getLoader(format);
        } else if ("admob".equals(providerName) && (admobManager != null)) {
            return admobManager.getLoader(providerName, format);
        }

        return null;
    }
}
