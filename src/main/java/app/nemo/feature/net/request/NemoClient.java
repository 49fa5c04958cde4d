/*
 * Builds a Retrofit service over a freshly configured OkHttpClient. create assembles interceptors
 * in a fixed order and applies the TLS socket factory, the hostname verifier, 60-second timeouts
 * and the NetEventManager listener factory. It then adds the call adapter factories and converters
 * before creating the proxy for the given interface. Fields changed before create take effect, and
 * each call builds a new client.
 */
package app.nemo.feature.net.request;

import com.lorririx.feature.network.utils.NemoHostnameVerifier;
import com.lorririx.feature.network.utils.TLSSocketFactory;

import core.sdk.feature.network.NetworkManager;
import app.core.network.http.request.NetEventManager;
import app.nemo.feature.net.core.interceptor.DataCryptoInterceptor;
import app.nemo.feature.net.core.interceptor.ExceptionInterceptor;
import app.nemo.feature.net.core.interceptor.GzipResponseInterceptor;
import app.nemo.feature.net.core.interceptor.PublicParamsInterceptor;
import app.sdk.feature.host.api.TextResolver;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NemoClient {

    public List<Interceptor> interceptors;
    /**
     * Holds Retrofit call adapter factories, registered in list order by create.
     */
    public List<retrofit2.CallAdapter.Factory> eventListeners;
    public String baseUrl;
    public boolean useGzip;

    public NemoClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Gzip response handling is on by default; clear useGzip before create to leave it out.
        this.useGzip = true;
        interceptors = new ArrayList<>();
        eventListeners = new ArrayList<>();
    }

    public <T> T create(Class<T> cls) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Application interceptors run in the order added on the way out and in reverse on the way
        // back. ExceptionInterceptor therefore wraps all the others, and a response reaches
        // GzipResponseInterceptor first, so DataCryptoInterceptor decrypts JSON that is already
        // inflated.
        clientBuilder.addInterceptor(new ExceptionInterceptor());
        for (Interceptor item: interceptors
             ) {
            clientBuilder.addInterceptor(item);
        }

        if (NetworkManager.requireConfig().getCommonInterceptors() != null) {
            for (Interceptor item : NetworkManager.requireConfig().getCommonInterceptors()) {
                clientBuilder.addInterceptor(item);
            }
        }

        // Added after the caller's and the common interceptors, so form parameters they add are
        // merged and signed too.
        clientBuilder.addInterceptor(new PublicParamsInterceptor());
        TextResolver resolver = NetworkManager.requireConfig().getDataCrypto();
        if (resolver != null) {
            // Decryption is added only when the config provides a TextResolver.
            clientBuilder.addInterceptor(new DataCryptoInterceptor(resolver, NetEventManager.getInstance()));
        }
        if (useGzip) {
            clientBuilder.addInterceptor(new GzipResponseInterceptor());
        }

        try {
            // If the TLS factory cannot be built, the error is printed and the client keeps
            // OkHttp's default socket factory.
            clientBuilder.sslSocketFactory(new TLSSocketFactory(), TLSSocketFactory.trustManager());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        clientBuilder.hostnameVerifier(new NemoHostnameVerifier());


        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS);

        clientBuilder.eventListenerFactory(NetEventManager.getInstance().getListenerFactory());

        Retrofit.Builder builder2 = new Retrofit.Builder();
        for (retrofit2.CallAdapter.Factory item : eventListeners) {
            builder2.addCallAdapterFactory(item);
        }

        // Retrofit asks converters in order: the scalars converter takes String and primitive
        // types, and everything else goes to Gson.
        builder2.addConverterFactory(ScalarsConverterFactory.create());
        builder2.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        builder2.baseUrl(baseUrl)
                .client(clientBuilder.build());

        Retrofit retrofit = builder2.build();
        return retrofit.create(cls);

    }


}
