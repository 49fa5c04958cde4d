package lib.core.base.common.support.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void encryptedTextDecryptsBackWithTheKeyNamedInItsLastByte() {
        String text = "{\"buss\":{\"ad\":{\"utime\":3}}}";
        String encrypted = AesCipher.encryptRandom(text);
        assertNotEquals(text, encrypted);
        assertEquals(text, AesCipher.decrypt(encrypted));
    }

    @Test
    public void unknownKeyIdGivesNull() {
        byte[] bytes = new byte[17];
        bytes[16] = '#';
        assertNull(AesCipher.decrypt(Base64.encodeToString(bytes, Base64.DEFAULT)));
    }
}
