/*
 * Security provider that registers a signature service, a cipher service and two key store
 * services under its own algorithm names. Each name maps to a nested class that extends a service
 * implementation. Registration happens once, in the constructor. Callers then look the services up
 * by type and algorithm through the standard provider framework.
 */
package com.bradaria.credentialext.spi.provider;

import java.security.Provider;

public class BradaRiaSecurityProvider extends Provider {
    public BradaRiaSecurityProvider(){
        super("BradaRiaSecurityProvider", 1.0, "BradaRia Security");
        put("Signature.BradaRiaDerivedCredentials", SignatureDerivedCredentials.class.getName());
        put("Cipher.BradaRiaDerivedCredentials", CipherDerivedCredentials.class.getName());
        put("KeyStore.BradaRiaDerivedCredentialsSignature",KeyStoreSignature.class.getName());
        put("KeyStore.BradaRiaDerivedCredentialsCipher",KeyStoreCipher.class.getName());
    }

    public abstract static class SignatureDerivedCredentials extends signature.DerivedCredentialSignatureSpi {
    }

    public abstract static class CipherDerivedCredentials extends cipher.DerivedCredentialCipherSpi {
    }

    public abstract static class KeyStoreSignature extends keystore.BradaRiaKeyStoreSpi {
    }

    public abstract static class KeyStoreCipher extends keystore.BradaRiaKeyStoreSpi {
    }
}
