/*
 * Wraps a response listener. Successes are passed through unchanged, and failures are counted so
 * the request can be resent before the failure is reported.
 */
package ikil.ikiq.ikih.ikim.ikij;

import app.core.network.http.request.CacheableRequest;

/**
 * Resends the request on failure, up to maxRetries times, before passing the failure on.
 */
public class RetryCallback<T> implements CacheableRequest.ResponseListener<T> {

    public int maxRetries;
    public int retryCount;
    public CacheableRequest.ResponseListener<T> callback;

    public RetryCallback(int maxRetries, CacheableRequest.ResponseListener<T> callback) {
        this.maxRetries = maxRetries;
        this.callback = callback;
        this.retryCount = 0;
    }

    @Override
    public void onResponseSuccess(T result, Object requestObj, boolean isCache) {
        if (callback != null) {
            callback.onResponseSuccess(result, requestObj, isCache);
        }
    }

    @Override
    public void onResponseFailure(Exception e, Object requestObj) {
        if (callback != null) {
            // With maxRetries 2, the first two failures resend the request and the third reaches
            // the wrapped listener. A null wrapped listener drops every event.
            if (retryCount < maxRetries) {
                retryCount++;
                // When the request object cannot be resent, the failure is forwarded at once,
                // after the counter has already advanced.
                if (requestObj instanceof CacheableRequest) {
                    ((CacheableRequest) requestObj).sendRequest();
                } else {
                    callback.onResponseFailure(e, requestObj);
                }
            } else {
                callback.onResponseFailure(e, requestObj);
            }
        }
    }
}
