package lib.core.net.request.http.listener;

import app.core.network.http.request.CacheableRequest;

/** Result listener of a feature request (success with the parsed body, or failure). */
public interface RequestListener<T> extends CacheableRequest.Callback<T> {
}
