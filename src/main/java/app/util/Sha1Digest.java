/*
 * Computes SHA-1 digests of byte arrays and turns a missing algorithm provider into an unchecked
 * IllegalArgumentException.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha1Digest {
    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gets a new MessageDigest on each call, so calls share no digest state.
     */
    public static byte[] sha1(byte[] data) {
        return getMessageDigest("SHA-1").digest(data);
    }
}
