/*
 * Marker interface that types a private key as RSA by extending PrivateKey.
 */
package com.bradaria.credentialext.spi;

import java.security.PrivateKey;

public interface RSAPrivateKey extends PrivateKey{
}
