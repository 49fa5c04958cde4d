/*
 * Holds what a single HTTP request needs (method code, URL, headers and parameters) together with
 * the client wrapper that runs it. It also serves as its own okhttp Callback and response parser.
 * Headers are turned into okhttp Headers on demand, and cancelling is handed to the wrapper using
 * this request as the key.
 */
package app.core.network.http.request;

import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> implements okhttp3.Callback, ResponseParser<T> {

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
        // tag points at the request itself, so the request object serves as its own identity.
        this.tag = this;
        mHeaders = new HashMap();
        mParams = new HashMap<String, String>();
        this.mHttpClientWrapper = clientWrapper;
    }


    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // Returns null, not an empty Headers, when there is nothing to send, so callers must check
        // for null.
        if (mHeaders == null || mHeaders.isEmpty())
            return null;
        // Iterates while holding the map's monitor, so code that also locks mHeaders cannot change
        // it mid-copy.
        synchronized (mHeaders) {
            for (String key : mHeaders.keySet())
                builder.add(key, mHeaders.get(key));
        }
        return builder.build();
    }

    public void cancel() {
        // Cancelling goes through the wrapper, passing this instance as the request to cancel.
        mHttpClientWrapper.cancelRequests(this);
    }

    public String getUrl() {
        return url;
    }
}
