package app.util;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;

public abstract class RandomGenerator {

    /**
     * @param length
     *            length of the byte array
     * @return pseudo-random byte[] of size: <code>length</code>
     */
    public static byte[] generateRandomBytes(final byte length) {

        // The bytes read from /dev/urandom are passed to OpenSSL as seed data, always at least 32
        // bytes.
        return generateOpenSslBytes(length, readUrandomBytes(length));

    }

    public static byte[] generateOpenSslBytes(int length, byte[] data) {
        // Expects the OpenSSLCryptUtil instance to exist already; generateRandomBytesWithContext
        // creates it on first use.
        return OpenSSLCryptUtil.getInstance().generateRandomBytes(length, data);
    }

    /**
     * Generates a pseudo-random byte[] of size: <code>length</code> using OpenSSL library available.
     *
     * @param context
     *            the current context
     * @param length
     *            length of the byte array
     * @return pseudo-random byte[] of size: <code>length</code>
     *
     */
    public static byte[] generateRandomBytesWithContext(Context context, final byte length) {
        // A load failure is logged and the bytes are then generated with SecureRandom instead.
        if (OpenSSLCryptUtil.getInstance() == null) {
            try {
                OpenSSLCryptUtil.createInstance(context);
            } catch (OpenSSLLoadException e) {
                Logger2.info("RandomGenerator", "OpenSSLLoadException");
                byte[] bytes = new byte[length];
                new SecureRandom().nextBytes(bytes);
                return bytes;
            }
        }
        return generateRandomBytes(length);
    }

    /**
     * Reads from the operating system's /dev/urandom device random bytes
     *
     * @param length
     *            requested number of bytes; at least 32 bytes are read
     * @return the bytes read
     */
    public static byte[] readUrandomBytes(final byte length) {
        // length is a byte, so at most 127; smaller and negative requests read 32 bytes, e.g. 16
        // reads 32, 64 reads 64.
        byte requestSize = length < 32 ? 32 : length;
        byte[] data = new byte[requestSize];

        DataInputStream inputStream = null;

        try {
            inputStream = new DataInputStream(new FileInputStream(new File("/dev/urandom")));
            // On a missing device or read error the failure is only logged, and the array is
            // returned with zeros wherever nothing was read.
            inputStream.readFully(data);
        } catch (FileNotFoundException e) {
            Logger2.error("RandomGenerator", "random device file not found", e);
        } catch (IOException e) {
            Logger2.error("RandomGenerator", "IO Exception during reading from random device file", e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return data;
    }

}
