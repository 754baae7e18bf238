package app.certs;

import java.security.KeyStore;

public interface CertificateManager2 {

    /**
     * @param alias alias of the certificate.
     */
    String getCertificate(String alias) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    /**
     * Returns the key store used by the certificate manager.
     * @return key store object.
     */
    KeyStore getKeyStore();

    /**
     * Fetches the renewal policy for the certificate with the given alias.
     */
    CertificateRenewalPolicy getPolicy(String alias);
}
