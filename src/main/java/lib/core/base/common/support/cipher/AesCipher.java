/*
 * Encrypts and decrypts text with AES in CBC mode, and tags each ciphertext with a trailing byte
 * that names the key used. It also hands out a shared TextResolver. encrypt zero-fills the text to
 * a whole number of blocks, encrypts it, appends the key's tag character and Base64-encodes the
 * result. decrypt reverses this: it reads the last byte to pick the key from a map keyed by
 * character code, then cuts the output at the first zero byte. Both rely on CipherKeys for the tag
 * characters and their keys.
 */
package lib.core.base.common.support.cipher;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import app.sdk.feature.host.api.TextResolver;
import app.sdk.feature.host.api.HostProvider;
import framework.module.service.registry.ServiceRegistry;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher  {

    public static TextResolver instance;

    /**
     * Caches the first resolver it obtains: the host's resolver from the service registry if
     * non-null, otherwise a new CipherImpl. It is synchronized, so concurrent first calls through
     * here build only one. Later calls return the cached value, or whatever was assigned to the
     * public field.
     */
    public synchronized static TextResolver getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = ServiceRegistry.getService(HostProvider.class).getResolver();
        if (instance == null) {
            instance = new CipherImpl();
        }
        return instance;
    }

    /**
     * Picks a tag index from 0 to 15, so the key and the appended tag character always match; for
     * example, index 0 uses the key stored under 'a' and ends the ciphertext with 'a'.
     */
    public static String encryptRandom(String text) {
        int randomId = CipherKeys.randomIndex();
        String key = CipherKeys.lookupKey(randomId);
        return encrypt(randomId, key, text);
    }

    /**
     * Decrypts with the full key map, so any tag written by encryptRandom can be resolved.
     */
    public static String decrypt(String content) {
        return decrypt(CipherKeys.getKeyMap(), content);
    }

    /**
     * id selects the tag character through CipherKeys.charAt and must be below 16; otherwise the
     * thrown exception is caught and null is returned. A null key returns the text unencrypted,
     * and any other failure also yields null.
     */
    public static String encrypt(int id, String ENCRYPT_KEY, String text) {
        try {
            if (ENCRYPT_KEY == null) {
                return text;
            }
            byte[] keyBytes = ENCRYPT_KEY.getBytes();
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] plaintext = text.getBytes();
            int plaintextLength = plaintext.length;
            // NoPadding needs whole blocks, so the length is rounded up: 20 bytes with a 16-byte
            // block becomes 20 + (16 - 4) = 32, while 16 stays 16. The extra bytes remain zero and
            // are what decrypt trims.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintextBlock = new byte[plaintextLength];
            System.arraycopy(plaintext, 0, plaintextBlock, 0, plaintext.length);

            SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
            // The key bytes also serve as the IV, so the key must encode to exactly one block of
            // 16 bytes, or init throws and null is returned.
            IvParameterSpec ivspec = new IvParameterSpec(keyBytes);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(plaintextBlock);
            //加入id
            byte[] encryptedWithId = new byte[encrypted.length + 1];
            System.arraycopy(encrypted, 0, encryptedWithId, 0, encrypted.length);

            byte[] ids = new byte[1];
            // The tag is the key's own character, such as 'a' (97). That is the same code the key
            // map is keyed by, so decrypt can look it up directly.
            ids[0] = (byte) CipherKeys.charAt(id);
            System.arraycopy(ids, 0, encryptedWithId, encrypted.length, ids.length);

            // Base64.DEFAULT wraps lines and ends with a newline; decrypt decodes with the same
            // flag, which accepts them.
            return Base64.encodeToString(encryptedWithId, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(SparseArray<String> keys, String content) {
        try {
            // With no keys, or with null content, the input is returned unchanged.
            if (keys == null || keys.size() == 0) {
                return content;
            }
            if (content == null) {
                return content;
            }
            byte[] encrypted = Base64.decode(content, Base64.DEFAULT);

            byte[] idByte = new byte[1];
            idByte[0] = encrypted[encrypted.length - 1];
            // The last byte is read as a character code, so a trailing 'a' looks up key 97. The
            // tag byte is stripped only when a non-empty key is found.
            String key = keys.get(Integer.valueOf(idByte[0]));
            if (!TextUtils.isEmpty(key)) {
                //去掉末尾的key标识
                byte[] encryptedWithoutKey = new byte[encrypted.length - 1];
                System.arraycopy(encrypted, 0, encryptedWithoutKey, 0, encryptedWithoutKey.length);
                encrypted = encryptedWithoutKey;
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(key.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] original = cipher.doFinal(encrypted);
            // Counts bytes up to the first zero, which drops the zero fill added by encrypt. Text
            // that itself contains a zero byte is cut at that point. The default charset turns the
            // kept bytes back into a string, matching encrypt's getBytes.
            int zeroNum = 0;
            for (byte c : original) {
                if (c == '\0') {
                    break;
                }
                zeroNum++;
            }
            return new String(original, 0, zeroNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
