package com.lanrilor.sdk.certificate

import java.security.KeyStore
import java.security.cert.X509Certificate

/**
 * A wrapper class that wraps the source from where the certificate should be retrieved from.
 *
 * @param id is the alias for retrieving the installed certificate from the key store
 *
 */
sealed class CertificateSource(val id: String) {
    /**
     * Loads the certificate from the already loaded KeyStore.
     *
     * @param identifier is the alias of the certificate in the keystore
     * @param keyStore in which the certificate is present
     */
    class KeyStoreEntry(identifier: String, val keyStore: KeyStore) : CertificateSource(identifier)

    /**
     * Uses an already loaded certificate.
     *
     * @param identifier is the alias of the certificate
     * @param certificate is the X509 certificate
     */
    class CertificateEntry(identifier: String, val certificate: X509Certificate) : CertificateSource(identifier)
}
