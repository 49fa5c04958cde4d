package app.sdk.feature.host.api;

public interface TextResolver {
    String resolve(String str);

    String resolveFallback(String str);
}
