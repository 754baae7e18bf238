/*
 * Contract for a persisted store that holds a password, salt, IV, an initialized flag and a
 * version, and can be saved and cleared.
 */
package app.crypto;

public interface SecureStorage {
    void clear();

    String getIv();

    String getPassword();

    String getSalt();

    boolean isInitialized();

    void save();

    void setInitialized(boolean initialized);

    void setIv(String iv);

    void setPassword(String password);

    void setSalt(String salt);

    void setVersion(int version);
}
