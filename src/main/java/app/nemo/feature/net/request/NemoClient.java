package app.nemo.feature.net.request;

import com.lorririx.feature.network.utils.NemoHostnameVerifier;
import com.lorririx.feature.network.utils.TLSSocketFactory;

import app.nemo.feature.net.NemoNetwork;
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
    public List<ikiy.ikii.ikig> eventListeners;
    public String baseUrl;
    public boolean useGzip;

    public NemoClient(String baseUrl) {
        this.baseUrl = baseUrl;
        this.useGzip = true;
        interceptors = new ArrayList<>();
        eventListeners = new ArrayList<>();
    }

    public <T> T create(Class<T> cls) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.ikig(new ExceptionInterceptor());
        for (Interceptor item: interceptors
             ) {
            clientBuilder.ikig(item);
        }

        if (NemoNetwork.requireConfig().getCommonInterceptors() != null) {
            for (Interceptor item : NemoNetwork.requireConfig().getCommonInterceptors()) {
                clientBuilder.ikig(item);
            }
        }

        clientBuilder.ikig(new PublicParamsInterceptor());
        TextResolver resolver = NemoNetwork.requireConfig().getDataCrypto();
        if (resolver != null) {
            clientBuilder.ikig(new DataCryptoInterceptor(resolver, NetEventManager.getInstance()));
        }
        if (useGzip) {
            clientBuilder.ikig(new GzipResponseInterceptor());
        }

        try {
            clientBuilder.ikig(new TLSSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        clientBuilder.hostnameVerifier(new NemoHostnameVerifier());


        clientBuilder.ikig(60, TimeUnit.SECONDS);
        clientBuilder.ikih(60, TimeUnit.SECONDS);
        clientBuilder.ikii(60, TimeUnit.SECONDS);

        clientBuilder.ikig(NetEventManager.getInstance().getEventListenerFactory());

        Retrofit.Builder builder2 = new Retrofit.Builder();
        for (ikiy.ikii.ikig item : eventListeners) {
            builder2.ikig(item);
        }

        builder2.addConverterFactory(ScalarsConverterFactory.create());

        builder2.baseUrl(baseUrl)
                .ikig(clientBuilder.build());

        Retrofit retrofit = builder2.build();
        return retrofit.create(cls);

    }


}
