package com.lanrilor.storage

import com.lanrilor.sdk.certificate.CertificateSource
import org.koin.core.component.KoinComponent
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate

/**
 * Keeps the certificates fetched for each identifier in the SDK's key store ([SecureChannel]):
 * the key entry under the identifier itself, further entries under "identifier:alias".
 */
class CertificateStore : StorageManager, KoinComponent {

    private val keyStore: SecureChannel by lazy { getKoin().get() }
    private val schema: CertificateSchema by lazy { getKoin().get() }

    override fun saveCertificate(source: CertificateSource) {
        keyStore.removeEntry(source.id)
        when (source) {
            is CertificateSource.CertificateEntry ->
                keyStore.setEntry(source.id, SDKKeyStore.KeyStoreEntry.CertificateEntry(source.id, source.certificate))
            is CertificateSource.KeyStoreEntry -> {
                var keySaved = false
                for (alias in source.keyStore.aliases().toList()) {
                    val key = source.keyStore.getKey(alias, schema.password()) as? PrivateKey
                    if (key != null) {
                        val target = if (keySaved) "${source.id}:$alias" else source.id
                        keyStore.setEntry(target, SDKKeyStore.KeyStoreEntry.PrivateKeyEntry(target, key, source.keyStore.getCertificateChain(alias)))
                        keySaved = true
                    } else {
                        (source.keyStore.getCertificate(alias) as? X509Certificate)?.let {
                            keyStore.setEntry("${source.id}:$alias", SDKKeyStore.KeyStoreEntry.CertificateEntry("${source.id}:$alias", it))
                        }
                    }
                }
            }
        }
    }

    override fun getKeyStore(identifier: String): KeyStore? {
        val entries = keyStore.findEntries(identifier) ?: return null
        val result = KeyStore.getInstance("PKCS12")
        result.load(null, schema.password())
        for (entry in entries) {
            when (entry) {
                is SDKKeyStore.KeyStoreEntry.PrivateKeyEntry ->
                    result.setKeyEntry(entry.alias ?: identifier, entry.privateKey, schema.password(), entry.certificateChain)
                is SDKKeyStore.KeyStoreEntry.CertificateEntry -> result.setCertificateEntry(entry.alias ?: identifier, entry.certificate)
            }
        }
        return result
    }

    override fun getCertificates(identifier: String): Map<String, X509Certificate>? =
        keyStore.getAliases(identifier).associateWith { keyStore.getCertificate(it) }.ifEmpty { null }

    /** Certificates are kept only in this store; there is no older form to move. */
    override fun migrateCredentialData(): Boolean = true
}
