package lib.core.base.install.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes a Base64-written channel value; a value that is not Base64 is returned as it is. */
public final class ChannelDecoder {
    private ChannelDecoder() {
    }

    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
