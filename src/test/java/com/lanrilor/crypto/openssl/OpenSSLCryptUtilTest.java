package com.lanrilor.crypto.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSSLCryptUtilTest {

    private OpenSSLCryptUtil crypt;
    private final byte[] key = "master-key".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        crypt = OpenSSLCryptUtil.createInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void encryptedBytesDecryptOnlyWithTheirKey() {
        byte[] plain = "secret value".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = crypt.encryptByte(plain, key);
        assertFalse(Arrays.equals(plain, encrypted));
        assertArrayEquals(plain, crypt.decryptByte(encrypted, key));
        byte[] wrongKey = crypt.decryptByte(encrypted, "other".getBytes(StandardCharsets.UTF_8));
        assertFalse(wrongKey != null && Arrays.equals(plain, wrongKey));
    }

    @Test
    public void streamedCipherMatchesOneShotAndWrappedKeyChecksItsIntegrity() throws Exception {
        byte[] plain = new byte[1000];
        Arrays.fill(plain, (byte) 7);
        long enc = crypt.initCipherContext(1, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(plain);
        byte[] buf = new byte[300];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(crypt.cipherUpdate(enc, buf, n));
        }
        out.write(crypt.cipherFinal(enc));
        assertArrayEquals(plain, crypt.decryptByte(out.toByteArray(), key));

        byte[] wrapped = crypt.aesWrapKey(key, crypt.generateRandomBytes(32, null));
        assertTrue(crypt.aesUnwrapKey(key, wrapped).length == 32);
        wrapped[3] ^= 1;
        assertNull(crypt.aesUnwrapKey(key, wrapped));
    }
}
