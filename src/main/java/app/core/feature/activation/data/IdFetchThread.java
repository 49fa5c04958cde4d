/*
 * Looks up an id on a background thread by trying IdProvider sources in a fixed order and stopping
 * at the first non-empty answer. onStart and onResult are delivered through RequestLogger.post
 * rather than on this thread. Each source is tried first with AppContext and then with the context
 * from the Activation config. When any source after the first succeeds, a "gd_fetcher" record is
 * committed naming that source and carrying the id's hashCode instead of the id. Call setCallback
 * before start, since the callback is read when the posted tasks run.
 */
package app.core.feature.activation.data;

import android.content.Context;
import android.text.TextUtils;

import app.core.feature.activation.util.IdProvider;
import sdk.foundation.module.activation.impl.Activation;
import sdk.core.feature.activation.config.api.Config;
import app.core.feature.activation.util.AppContext;
import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.locator.ParamsLocator;
import app.nemo.common.base.util.task.RequestLogger;

public class IdFetchThread extends Thread {

    public FetchCallback callback;

    /**
     * Written on this thread and read later in the posted result task. It ends up null or empty
     * when every source fails, and that value is still delivered.
     */
    public String id = null;

    public interface FetchCallback {
        void onStart();
        void onResult(String id);
    }

    @Override
    public void run() {
        super.run();
        RequestLogger.post(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        // A hit from this first source is not recorded in "gd_fetcher".
        id = IdProvider.getIdByClient(getContext());
        if (TextUtils.isEmpty(id)) {
            id = IdProvider.getIdByClient(getAppContext());
            if (!TextUtils.isEmpty(id)) {
                ParamsBuilder builder = ParamsLocator.getParams("gd_fetcher");
                builder.add("from", "replugin_client");
                builder.add("val", String.valueOf(id.hashCode()));
                builder.commit();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = IdProvider.getIdByBinder(getContext());
            if (!TextUtils.isEmpty(id)) {
                ParamsBuilder builder = ParamsLocator.getParams("gd_fetcher");
                builder.add("from", "binder");
                builder.add("val", String.valueOf(id.hashCode()));
                builder.commit();
            }
        }
        if (TextUtils.isEmpty(id)) {
            // getAppContext returns null when Activation has no config, and this step is then
            // skipped.
            Context context = getAppContext();
            if (context != null) {
                id = IdProvider.getIdByBinder(context);
                if (!TextUtils.isEmpty(id)) {
                    ParamsBuilder builder = ParamsLocator.getParams("gd_fetcher");
                    builder.add("from", "replugin_binder");
                    builder.add("val", String.valueOf(id.hashCode()));
                    builder.commit();
                }
            }
        }
        // 华为类补充
        if (TextUtils.isEmpty(id)) {
            id = IdProvider.getHuaweiId(getContext());
            if (!TextUtils.isEmpty(id)) {
                ParamsBuilder builder = ParamsLocator.getParams("gd_fetcher");
                builder.add("from", "huawei_client");
                builder.add("val", String.valueOf(id.hashCode()));
                builder.commit();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = IdProvider.getHuaweiId(getAppContext());
            if (!TextUtils.isEmpty(id)) {
                ParamsBuilder builder = ParamsLocator.getParams("gd_fetcher");
                builder.add("from", "huawei_replugin_client");
                builder.add("val", String.valueOf(id.hashCode()));
                builder.commit();
            }
        }
        RequestLogger.post(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(id);
                }
            }
        });
    }

    public void setCallback(FetchCallback callback) {
        this.callback = callback;
    }

    public static Context getContext() {
        return AppContext.get();
    }

    /**
     * Returns the context from the Activation config, or null when no config is set; getContext
     * uses AppContext instead.
     */
    public static Context getAppContext() {
        Config config = Activation.getInstance().getConfig();
        if (config == null) {
            return null;
        }
        return config.getContext();
    }
}
