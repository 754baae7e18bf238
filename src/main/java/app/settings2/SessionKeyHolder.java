package app.settings2;

import mp.o_2;

public final class SessionKeyHolder {

    private String encryptedSessionKey;
    private byte[] keyBytes;

    public SessionKeyHolder(String encryptedSessionKey, byte[] keyBytes) {
        o_2.f(encryptedSessionKey, "encryptedSessionKey");
        this.encryptedSessionKey = encryptedSessionKey;
        this.keyBytes = keyBytes;
    }

    public final String getEncryptedSessionKey() {
        return this.encryptedSessionKey;
    }

    public final byte[] getKeyBytes() {
        return this.keyBytes;
    }
}
