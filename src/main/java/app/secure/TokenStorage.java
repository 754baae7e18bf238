/*
 * Contract for persisting token parts: secret, salt and key bytes, timestamp, user name, retry
 * count, flags, auth metadata, and string values addressed by int keys. It also covers loading,
 * saving, loading a backup, clearing and commit. clear, loadBackup, loadToken, saveStringKey and
 * saveToken declare checked reflective exceptions, so callers must handle or propagate them.
 */
package app.secure;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

public interface TokenStorage
{
    void clear() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    void commit();
    
    String getStoredUser();
    
    boolean hasFlag(final int flag);
    
    boolean isReady();
    
    boolean isStorageEmpty();
    
    void loadBackup() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    void loadToken() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    void removeIntKey(final int key);
    
    void removeStored();
    
    void saveStringKey(final int key, final String value) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    void saveToken(final Token token) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    
    void setAuthMetaData(final AuthMetaData authMetaData);
    
    void setUserName(final String userName);
    
    void setRetryCount(final int retryCount);
    
    void setFlagA(final boolean value);
    
    void setLegacyFormat(final boolean value);
    
    void setTimestamp(final long timestamp);
    
    String getStringKey(final int key);
    
    void setSecretBytes(final byte[] secret);
    
    void setSaltBytes(final byte[] salt);
    
    void setKeyBytes(final byte[] key);
    
    String getStringValue(final int key);
    
    void setStringValue(final int key, final String value);
    
    byte[] getSecret();
    
    byte[] getSaltBytes();
    
    byte[] getKeyBytes();
    
    void setIntValue(final int value);
    
    int getIntValue();
    
    /**
     * Returns a boxed Long that can be null, unlike the primitive that setTimestamp takes.
     * Unboxing a null result throws NullPointerException.
     */
    Long getTimestampValue();
    
    AuthMetaData getAuthMetaData();

    boolean isSsoEnabled();
}
