package com.lanrilor.crypto.openssl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto utility the app calls, done with javax.crypto: AES-256-CBC whose key and IV come from
 * the caller's key bytes (as OpenSSL's EVP_BytesToKey with SHA-256 does), AES key wrap (RFC 5649)
 * and SHA-256.
 */
public final class OpenSSLCryptUtil {

    private static volatile OpenSSLCryptUtil instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Cipher> cipherContexts = new ConcurrentHashMap<>();
    private final AtomicLong nextContext = new AtomicLong(1);

    private OpenSSLCryptUtil() {
    }

    public static OpenSSLCryptUtil getInstance() {
        return instance;
    }

    public static synchronized OpenSSLCryptUtil createInstance(Context context) {
        if (instance == null) {
            instance = new OpenSSLCryptUtil();
        }
        return instance;
    }

    public static byte[] sha256Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sha256Hash(String data) {
        return data == null ? null : sha256Hash(data.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns a cipher handle for cipherUpdate/cipherFinal: mode 1 encrypts, 0 decrypts. */
    public long initCipherContext(int mode, byte[] key) {
        long handle = nextContext.getAndIncrement();
        cipherContexts.put(handle, newCipher(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key));
        return handle;
    }

    public byte[] cipherUpdate(long context, byte[] data, int length) {
        byte[] out = cipherContexts.get(context).update(data, 0, length);
        return out == null ? new byte[0] : out;
    }

    public byte[] cipherFinal(long context) {
        Cipher cipher = cipherContexts.remove(context);
        if (cipher == null) {
            return new byte[0];
        }
        try {
            return cipher.doFinal();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] encryptByte(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    /** Returns null when the data does not decrypt with this key. */
    public byte[] decryptByte(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    public byte[] aesWrapKey(byte[] wrappingKey, byte[] key) {
        return wrap(Cipher.ENCRYPT_MODE, wrappingKey, key);
    }

    /** Returns null when the wrapped key fails its integrity check under this wrapping key. */
    public byte[] aesUnwrapKey(byte[] wrappingKey, byte[] wrapped) {
        return wrap(Cipher.DECRYPT_MODE, wrappingKey, wrapped);
    }

    public byte[] generateRandomBytes(int length, byte[] seed) {
        if (seed != null) {
            random.setSeed(seed);
        }
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }

    /** True when a debugger or tracer is attached to this process. */
    public boolean getTrucerInAction() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return !"0".equals(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (IOException ignored) {
            // no proc file: no tracer can be seen
        }
        return false;
    }

    private byte[] doFinal(int mode, byte[] key, byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return newCipher(mode, key).doFinal(data);
        } catch (IllegalStateException | GeneralSecurityException e) {
            return null;
        }
    }

    private byte[] wrap(int mode, byte[] wrappingKey, byte[] data) {
        if (data == null || wrappingKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AESWrapPad");
            cipher.init(mode, new SecretKeySpec(sha256Hash(wrappingKey), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher newCipher(int mode, byte[] key) {
        byte[] keyBytes = sha256Hash(key);
        byte[] ivSource = new byte[keyBytes.length + key.length];
        System.arraycopy(keyBytes, 0, ivSource, 0, keyBytes.length);
        System.arraycopy(key, 0, ivSource, keyBytes.length, key.length);
        byte[] iv = Arrays.copyOf(sha256Hash(ivSource), 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
