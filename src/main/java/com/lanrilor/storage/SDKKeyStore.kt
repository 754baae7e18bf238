/*
 * Declares the contract of an alias-keyed store whose entries are either a private key with its
 * certificate chain or a single X.509 certificate, along with numeric usage codes and a callback
 * for removed aliases.
 */
package com.lanrilor.storage

import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.X509Certificate

interface SDKKeyStore {

    /**
     * The private constructor limits subclasses to the two nested ones, and alias is nullable
     * because a certificate entry may omit it.
     */
    sealed class KeyStoreEntry private constructor(val alias : String?)
    {
        class PrivateKeyEntry(alias : String, val privateKey: PrivateKey, val certificateChain: Array<Certificate>): KeyStoreEntry(alias)
        /**
         * alias defaults to null.
         */
        class CertificateEntry(alias : String? = null, val certificate: X509Certificate) : KeyStoreEntry(alias)
    }


    /**
     * Certificate usages
     */
    enum class CertificateUsage(val value : Int){

        CA_CERTIFICATE(1),
        AUTHENTICATION_CERTIFICATE(2),
        SIGNING_CERTIFICATE(3),
        ENCRYPTION_CERTIFICATE(4);
    }

    /**
     * Returns the aliases linked to the alias passed.
     */

    fun getAliases(alias: String) : List<String>

    fun containsAlias(alias: String) : Boolean

    fun setEntry(alias: String, entry: KeyStoreEntry)

    fun clear()

    fun registerListener(callback: AliasCallback)

    fun getEntries() : List<KeyStoreEntry>


    fun isKeyEntry(alias: String) : Boolean

    fun getCertificate(alias: String) : X509Certificate

    fun isCertificateEntry(alias: String): Boolean

    fun removeEntry(alias: String): Boolean

    interface AliasCallback{
        fun onEntryRemoved(alias: String)
    }

}
