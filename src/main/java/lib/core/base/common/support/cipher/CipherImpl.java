/*
 * Default TextResolver used when the host supplies none: decrypt uses the shared key map, and
 * resolveFallback encrypts with a randomly chosen key.
 */
package lib.core.base.common.support.cipher;

import app.sdk.feature.host.api.TextResolver;

public class CipherImpl implements TextResolver {
    @Override
    public String decrypt(String content) {
        return AesCipher.decrypt(content);
    }

    @Override
    public String resolveFallback(String content) {
        return AesCipher.encryptRandom(content);
    }
}
