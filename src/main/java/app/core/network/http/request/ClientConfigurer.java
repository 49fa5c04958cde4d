/*
 * Callback that receives an OkHttpClient.Builder to adjust its settings.
 */
package app.core.network.http.request;

import okhttp3.OkHttpClient;

public interface ClientConfigurer {

    public void configure(OkHttpClient.Builder builder);

}
