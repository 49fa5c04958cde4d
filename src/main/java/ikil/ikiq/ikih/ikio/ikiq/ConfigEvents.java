package ikil.ikiq.ikih.ikio.ikiq;

import app.sdk.feature.config.ipc.RemoteConfigCache;

/**
 * Remote-config lifecycle hub: the loaded cache asks for a fresh fetch, and fetch results
 * are handed to the cross-process cache.
 */
public final class ConfigEvents {

    public interface Listener {
        void onReady();

        void onUpdated(String data);

        void onFailed();
    }

    public static Listener listener = new Listener() {
        @Override
        public void onReady() {
            RemoteConfigCache.INSTANCE.resetConfig();
        }

        @Override
        public void onUpdated(String data) {
            RemoteConfigCache.INSTANCE.saveConfigData(data);
        }

        @Override
        public void onFailed() {
            RemoteConfigCache.INSTANCE.notifyUpdateFailed();
        }
    };
}
