/*
 * Holds one shared zero-length byte array and a log tag taken from the simple class name of
 * AesGcmCrypto.
 */
package app.crypto;

public abstract class SecurityConstants {
    private static final byte[] EMPTY_BYTES = createBytes();
    private static final String TAG = AesGcmCrypto.class.getSimpleName();

    public static final byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    public static final String getTag() {
        return TAG;
    }

    public static byte[] createBytes() {
        return new byte[]{};
    }
}
