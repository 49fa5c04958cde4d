/*
 * Contract with two string-to-string operations, which callers reach through
 * HostProvider.getResolver.
 */
package app.sdk.feature.host.api;

public interface TextResolver {
    String decrypt(String str);

    String resolveFallback(String str);
}
