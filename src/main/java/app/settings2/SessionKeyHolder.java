/*
 * Holder pairing a non-null encrypted session key string with key bytes that may be null.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;

public final class SessionKeyHolder {

    private String encryptedSessionKey;
    private byte[] keyBytes;

    public SessionKeyHolder(String encryptedSessionKey, byte[] keyBytes) {
        Intrinsics.checkNotNullParameter(encryptedSessionKey, "encryptedSessionKey");
        this.encryptedSessionKey = encryptedSessionKey;
        this.keyBytes = keyBytes;
    }

    public final String getEncryptedSessionKey() {
        return this.encryptedSessionKey;
    }

    /**
     * Returns the stored array itself, so any change a caller makes alters the held key bytes.
     */
    public final byte[] getKeyBytes() {
        return this.keyBytes;
    }
}
