/*
 * Contract for the component that holds the active token and performs key derivation, encryption,
 * wrapping and bundle building for it. Token.restoreFrom and Token.decrypt receive an
 * implementation of this interface.
 */
package app.secure;

import android.os.Bundle;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

public interface TokenController
{
    void clear();
    
    byte[] decryptToken(final Token token);
    
    byte[] deriveKeyB(final Token token);
    
    byte[] deriveKeyC(final Token token);
    
    byte[] encryptData(final byte[] data);
    
    byte[] getKeyData();
    
    TokenStorage getStorage();
    
    boolean hasToken();
    
    boolean isReady();

    boolean isAuthenticationRequired();
    
    void setToken(final Token token);
    
    boolean verifyCredentials(final byte[] data, final String first, final String second);
    
    byte[] unwrapData(final byte[] data);
    
    byte[] wrapData(final byte[] data);
    
    Bundle buildBundle(final byte[] data, final AuthMetaData authMetaData, final boolean flag);
    
    Bundle createBundle(final byte[] data, final byte[] extra, final AuthMetaData authMetaData, final boolean flag);
}
