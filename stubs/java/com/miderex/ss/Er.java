package com.miderex.ss;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's closed native SDK class com.miderex.ss.Er (JNI, not available).
 * repp: the licence/signature check; it always refuses (returns 0, the caller needs 1).
 * decode/encode: a real reversible cipher shared with the backend stand-in:
 * AES/CBC/PKCS5Padding, key = UTF-8 "miderex-stand-in", IV = UTF-8 "0123456789abcdef", text = Base64 (standard, no line breaks).
 */
public final class Er {
    public static final String KEY = "miderex-stand-in";
    public static final String IV = "0123456789abcdef";

    private Er() {
    }

    public static int repp(Context context, Object signatureProvider, AssetManager assets) {
        return 0;
    }

    public static String decode(Context context, PackageInfo packageInfo, String text, String extra) {
        if (text == null) return null;
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts text (the 3rd argument, as AnalysisRepository passes its log block); keyName ("nimeid") is not used here. */
    public static String encode(Context context, PackageInfo packageInfo, String text, String keyName, boolean flag) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(enc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }
}
