package app.core.feature.network.http.params;

/** Options of a created HTTP client. */
public class NetworkParams {
    public boolean cacheEnabled;
}
