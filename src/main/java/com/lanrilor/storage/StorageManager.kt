package com.lanrilor.storage

import com.lanrilor.sdk.certificate.CertificateSource
import java.security.KeyStore
import java.security.cert.X509Certificate

/** The SDK's certificate store, by certificate identifier (the Koin single `CertificateManager` uses). */
interface StorageManager {
    fun saveCertificate(source: CertificateSource)
    fun getKeyStore(identifier: String): KeyStore?
    fun getCertificates(identifier: String): Map<String, X509Certificate>?
    fun migrateCredentialData(): Boolean
}
