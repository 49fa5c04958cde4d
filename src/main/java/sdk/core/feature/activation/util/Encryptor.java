package sdk.core.feature.activation.util;

import app.core.common.util.tools.HashUtils;

/** The "di" device key: md5 of install id and app id (stable across requests). */
public final class Encryptor {
    public static String encrypt(String installId, String appId) {
        return HashUtils.md5((installId + appId).getBytes());
    }
}
