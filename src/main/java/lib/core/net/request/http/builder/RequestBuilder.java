package lib.core.net.request.http.builder;

import app.core.network.http.request.CacheableRequest;
import core.sdk.feature.network.request.BaseRequest;

/** Request builder under the names the feature requests use (host = base url, request type = method). */
public class RequestBuilder<T> extends BaseRequest.Builder<T> {
    public boolean retryOnFailure = true;

    public RequestBuilder<T> setHost(String host) {
        setUrl(host);
        return this;
    }

    public RequestBuilder<T> setRequestType(int type) {
        setMethod(type);
        return this;
    }

    public RequestBuilder<T> setListener(CacheableRequest.Callback<T> listener) {
        setCallback(listener);
        return this;
    }

    public RequestBuilder<T> setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
        return this;
    }

    public RequestBuilder<T> setRetryOnFailure(boolean retry) {
        this.retryOnFailure = retry;
        return this;
    }
}
