package app.core.network.http.request;

import androidx.annotation.NonNull;

import okhttp3.Response;

/**
 * Converts a response and its decoded body text into a typed result.
 */
public interface ResponseParser<T> {

    T parseResponse(Response response, @NonNull String content);

}
