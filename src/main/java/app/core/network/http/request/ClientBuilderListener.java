package app.core.network.http.request;

import okhttp3.OkHttpClient;

/** Called with the OkHttp builder before the shared client is built. */
public interface ClientBuilderListener {
    void onBuild(OkHttpClient.Builder builder);
}
