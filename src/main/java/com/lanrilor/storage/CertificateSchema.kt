package com.lanrilor.storage

import com.lanrilor.sdk.context.SDKContext
import java.io.File
import java.security.KeyStore

/**
 * Where the SDK keeps its certificates and keys: one PKCS12 key store in the app's files folder,
 * loaded on first use and written back after each change.
 */
class CertificateSchema(sdkContext: SDKContext) {

    private val file = File(sdkContext.getContext().filesDir, "sdk_certificates.p12")
    private val password = CharArray(0)
    private var keyStore: KeyStore? = null

    @Synchronized
    fun keyStore(): KeyStore {
        keyStore?.let { return it }
        val loaded = KeyStore.getInstance("PKCS12")
        if (file.exists()) file.inputStream().use { loaded.load(it, password) } else loaded.load(null, password)
        keyStore = loaded
        return loaded
    }

    @Synchronized
    fun save() {
        file.outputStream().use { keyStore().store(it, password) }
    }

    fun password(): CharArray = password

    companion object {
        /** The secure database's certificate tables (SqlCipherOpenHelper creates them; PreferencesProvider serves them). */
        const val CREATE_CERTIFICATE_TABLE = "CREATE TABLE IF NOT EXISTS certificateTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL UNIQUE, certificate BLOB NOT NULL);"
        const val CREATE_CERTIFICATE_SUPPORT = "CREATE TABLE IF NOT EXISTS certificateUsageTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL, usage TEXT NOT NULL);"
    }
}
