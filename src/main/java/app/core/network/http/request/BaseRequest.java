package app.core.network.http.request;

import ikiv.ikiE;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> implements ikiv.ikim_2, ChannelSelector<T> {

    public int method;

    public HttpClientWrapper mHttpClientWrapper;

    public BaseRequest tag;

    /* HTTP parameters */
    public Map<String, String> mParams;

    public Map<String, String> mHeaders;

    public String url;

    public BaseRequest(int method, String url, HttpClientWrapper clientWrapper) {
        this.method = method;
        this.url = url;
        this.tag = this;
        mHeaders = new HashMap();
        mParams = new HashMap<String, String>();
        this.mHttpClientWrapper = clientWrapper;
    }


    public ikiE buildHeaders() {
        ikiE.ikig builder = new ikiE.ikig();
        if (mHeaders == null || mHeaders.isEmpty())
            return null;
        synchronized (mHeaders) {
            for (String key : mHeaders.keySet())
                builder.ikig(key, mHeaders.get(key));
        }
        return builder.ikig();
    }

    public void cancel() {
        mHttpClientWrapper.cancel(this);
    }

    public String getUrl() {
        return url;
    }
}
