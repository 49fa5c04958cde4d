package app.core.network.http.request;

/** Settings of the shared HTTP client: cache dir, timing reporter, builder hook. */
public final class BufferPool {
    public static String cacheDir;
    public static StatReporter timingConfig;
    public static ClientBuilderListener builderListener;

    public static String getCacheDir() {
        return cacheDir;
    }
}
