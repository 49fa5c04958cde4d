/*
 * Creates the Facebook and AdMob adapter factories and hands out format-specific loaders by
 * provider name. Each factory gets its own ready Runnable that sets a flag, and runWhenReady fires
 * the caller's Runnable only once both flags are set. If a factory's constructor throws, that
 * factory stays null and getLoader returns null for its provider. Its flag also never becomes
 * true, so the combined ready callback does not run. Only an AdMob construction failure is
 * additionally reported as an "ad_factory_init" event.
 */
package renbezo.sdk.core.ads.mediation.facebook.factory;

import android.content.Context;

import com.app.feature.ad.core.facebook.FacebookAdapterFactory;
import app.sdk.feature.host.api.ParamsBuilder;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import com.app.feature.ad.admob.adapter.factory.AdmobAdapterFactory;
import app.core.feature.business.monetize.ad.nativead.AdProvider;
import app.core.feature.business.monetize.ad.nativead.NativeAdLoader;

public class AdManager implements AdProvider {

    private FacebookAdapterFactory facebookManager;

    private AdmobAdapterFactory admobManager;

    /**
     * Set from the Facebook factory's ready callback and read together with admobReady in
     * runWhenReady.
     */
    private boolean facebookReady = false;

    private boolean admobReady = false;

    /**
     * Behaves like the two-argument form with no ready callback: readiness is still tracked, but
     * nothing is run.
     */
    public AdManager(Context context) {
        this(context, null);
    }

    public AdManager(final Context context, final Runnable readyRunnable) {
        try {
            facebookManager = new FacebookAdapterFactory(context, new Runnable() {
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
            admobManager = new AdmobAdapterFactory(context, new Runnable() {
                @Override
                public void run() {
                    admobReady = true;
                    runWhenReady(readyRunnable);
                }
            });
        } catch (Exception exception){
            exception.printStackTrace();
            // Records the platform and a fail status for the AdMob init. The Facebook branch above
            // only prints the stack trace.
            ParamsBuilder paramsBuilder = AdBuilders.create("ad_factory_init");
            paramsBuilder.add("platform", "admob");
            paramsBuilder.add("status", "fail");
            paramsBuilder.commit();
        }
    }

    // Runs the callback only once both networks have finished initializing
    private void runWhenReady(Runnable readyRunnable){
        // Whichever factory finishes second triggers the run. The first call sees one flag still
        // false and does nothing.
        if(admobReady && facebookReady && (readyRunnable != null)){
            readyRunnable.run();
        }
    }


    @Override
    public NativeAdLoader getLoader(String providerName, String format) {
        // Provider names must match exactly, including case. Any other name, or a null factory,
        // yields null. AdMob's createLoader also takes the provider name, while Facebook's takes
        // only the format.
        if ("facebook".equals(providerName) && (facebookManager != null)) {
            return facebookManager.createLoader(format);
        } else if ("admob".equals(providerName) && (admobManager != null)) {
            return admobManager.createLoader(providerName, format);
        }

        return null;
    }
}
