package com.lanrilor.crypto.openssl;

/**
 * How far loading the crypto library got when an {@link OpenSSLLoadException} was raised.
 */
public enum LibLoadState {
}
