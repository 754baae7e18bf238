package com.lanrilor.storage

import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/**
 * The SDK's key store ([SDKKeyStore]): aliases of private keys with their chains and of single
 * certificates, kept in the [CertificateSchema]'s key store.
 */
class SecureChannel(private val schema: CertificateSchema) : SDKKeyStore {

    private val callbacks = mutableListOf<SDKKeyStore.AliasCallback>()

    override fun getAliases(alias: String): List<String> =
        schema.keyStore().aliases().toList().filter { it == alias || it.startsWith("$alias:") }

    override fun containsAlias(alias: String): Boolean = getAliases(alias).isNotEmpty()

    override fun setEntry(alias: String, entry: SDKKeyStore.KeyStoreEntry) {
        val store = schema.keyStore()
        when (entry) {
            is SDKKeyStore.KeyStoreEntry.PrivateKeyEntry ->
                store.setKeyEntry(alias, entry.privateKey, schema.password(), entry.certificateChain)
            is SDKKeyStore.KeyStoreEntry.CertificateEntry -> store.setCertificateEntry(alias, entry.certificate)
        }
        schema.save()
    }

    override fun clear() {
        schema.keyStore().aliases().toList().forEach { removeEntry(it) }
    }

    override fun registerListener(callback: SDKKeyStore.AliasCallback) {
        callbacks.add(callback)
    }

    override fun getEntries(): List<SDKKeyStore.KeyStoreEntry> =
        schema.keyStore().aliases().toList().mapNotNull { entryOf(it) }

    fun findEntries(alias: String): List<SDKKeyStore.KeyStoreEntry>? =
        getAliases(alias).mapNotNull { entryOf(it) }.ifEmpty { null }

    override fun isKeyEntry(alias: String): Boolean = schema.keyStore().isKeyEntry(alias)

    fun hasPrivateKey(alias: String): Boolean = getAliases(alias).any { isKeyEntry(it) }

    override fun getCertificate(alias: String): X509Certificate =
        schema.keyStore().getCertificate(alias) as X509Certificate

    fun getCertificates(): Collection<X509Certificate> =
        schema.keyStore().aliases().toList().mapNotNull { schema.keyStore().getCertificate(it) as? X509Certificate }

    /** Whether every certificate under the alias is within its validity dates. */
    fun isCertificateValid(alias: String): Boolean = getAliases(alias).all {
        try {
            getCertificate(it).checkValidity()
            true
        } catch (e: CertificateException) {
            false
        }
    }

    override fun isCertificateEntry(alias: String): Boolean = schema.keyStore().isCertificateEntry(alias)

    override fun removeEntry(alias: String): Boolean {
        val aliases = getAliases(alias)
        aliases.forEach { schema.keyStore().deleteEntry(it) }
        schema.save()
        aliases.forEach { removed -> callbacks.forEach { it.onEntryRemoved(removed) } }
        return aliases.isNotEmpty()
    }

    private fun entryOf(alias: String): SDKKeyStore.KeyStoreEntry? {
        val store: KeyStore = schema.keyStore()
        return if (store.isKeyEntry(alias)) {
            val key = store.getKey(alias, schema.password()) as? PrivateKey ?: return null
            SDKKeyStore.KeyStoreEntry.PrivateKeyEntry(alias, key, store.getCertificateChain(alias) ?: arrayOf<Certificate>())
        } else {
            (store.getCertificate(alias) as? X509Certificate)?.let { SDKKeyStore.KeyStoreEntry.CertificateEntry(alias, it) }
        }
    }
}
