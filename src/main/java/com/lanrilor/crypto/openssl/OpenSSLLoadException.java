/*
 * Checked exception pairing a library load state with the throwable that caused it.
 */
package com.lanrilor.crypto.openssl;

public class OpenSSLLoadException extends Exception {
    private LibLoadState loadState; 
    
    public OpenSSLLoadException(LibLoadState loadState, Throwable th)
    {
        super(th) ; 
        this.loadState = loadState ; 
    }

}
