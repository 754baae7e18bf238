/*
 * Keeps settings values encrypted in a Jetpack DataStore and serves them through the provider get,
 * set, remove, exists, count and custom calls. Each stored key holds its value encrypted with the
 * cipher from getCipher and Base64-encoded, plus a companion entry that names its ValueType. set
 * dispatches on the incoming value type to one of the put methods, and get checks the companion
 * type before readValue decrypts and parses the value. A second config DataStore is handed to
 * AesCipherImpl, and the constructor wipes both stores when legacy key material is found. Every
 * DataStore access goes through runBlocking, so each call blocks its thread, while cachedKeys,
 * guarded by lock, caches the key list used for metadata enumeration.
 */
package com.ws1.xsw.settings.providers

import android.util.Base64
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.ws1.xsw.settings.MetadataSpecifiers
import com.ws1.xsw.settings.Value
import com.ws1.xsw.settings.ValueType
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LoggerKt.log
import crypto.AesCipherImpl
import crypto.KeyStoreManager
import crypto.AesGcmKt.decrypt
import crypto.AesGcmKt.encrypt
import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The Android context is written fully qualified because the unqualified Context in this class is
 * the request object that carries keypath, result and error.
 */
open class EncryptedPreferencesProvider(private val androidContext: android.content.Context) : UnmodifiedProvider() {
    /**
     * Holds cipher configuration: it is passed to AesCipherImpl, and init looks in it for a legacy
     * "<store name>.key" entry.
     */
    private val android.content.Context.dataStoreConfig: DataStore<Preferences> by preferencesDataStore(
        name = ENCRYPTED_DATASTORE_CONFIG_NAME
    )

    /**
     * Holds the encrypted values and their type entries. The migration gets a reference to
     * getCipher rather than a built cipher, so no cipher is created unless the migration needs
     * one.
     */
    private val android.content.Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = ENCRYPTED_DATASTORE_NAME,
        produceMigrations = {
            listOf(
                SharedPreferencesMigration(androidContext, ENCRYPTED_DATASTORE_NAME, ::getCipher)
            )
        }
    )

    /**
     * Built lazily by getCipher and reused for every later encrypt and decrypt.
     */
    private lateinit var aesCipher: AESCipher

    /**
     * Null means the key list has not been loaded. Once loadKeys fills it, set, remove and the
     * clear command update it in place through ?. calls, and resetKeys drops it so the next load
     * rereads the store.
     */
    private var cachedKeys: MutableList<String>? = null

    /**
     * Guards only cachedKeys; getCipher locks on the instance instead.
     */
    private val lock = Any()

    companion object {
        private const val ENCRYPTED_DATASTORE_CONFIG_NAME = "com.vmware.xsw.settings.providers.EncryptedPreferencesProvider.config"
        private const val ENCRYPTED_DATASTORE_NAME = "com.vmware.xsw.settings.providers.EncryptedPreferencesProvider"
        // Suffix of the companion entry that stores a key's value type
        private const val SUFFIX = "__epp_internal_type"
        // Module name passed with every error that this provider sets on a context.
        private const val MODULE_NAME = "com.ws1.xsw.settings.encryptedpreferences"
        // Command names matched by custom; any other command is ignored.
        private const val COMMAND_CLEAR = "clear"
        private const val COMMAND_FULL_RESET = "full_reset"
    }

    /**
     * Runs on construction and blocks the constructing thread while the config store is read.
     */
    init {
        val vals =
            runBlocking {
                androidContext.dataStoreConfig.data.first()
            }
        val keystoreAccountFound = KeyStoreManager.hasKey()
        // The legacy entry is the value-store name with ".key" appended, looked up in the config
        // store.
        val generatedSecretKeyFound = vals.contains(stringPreferencesKey(ENCRYPTED_DATASTORE_NAME + ".key"))
        // Legacy key material found: wipe all stores and drop the legacy key
        if (keystoreAccountFound || generatedSecretKeyFound) {
            Log.e(
                "EncryptedPrefProvider",
                "Legacy Master Key Found: $keystoreAccountFound, Legacy Pref Key found: $generatedSecretKeyFound"
            )
            // resetAll also clears the config store that held the legacy entry, and deleteKey
            // removes the KeyStoreManager key. Once both are gone, later constructions skip this
            // branch.
            resetAll()
            KeyStoreManager.deleteKey()
        }
    }

    interface AESCipher {
        @Throws(
            IOException::class,
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class,
            UnrecoverableEntryException::class,
            CertificateException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun build(): Cipher
    }

    /**
     * Double-checked creation: the unsynchronized check skips the lock once the cipher exists, and
     * the second check inside the lock stops two racing threads from both building one.
     */
    private fun getCipher(): AESCipher {
        if (!::aesCipher.isInitialized) {
            synchronized(this) {
                if (!::aesCipher.isInitialized) {
                    aesCipher = AesCipherImpl(androidContext, androidContext.dataStoreConfig)
                }
            }
        }
        return aesCipher
    }

    /**
     * Returns the current snapshot of the value store; each call reads again, so values written in
     * between are seen.
     */
    private fun readPreferences(): Preferences = runBlocking { androidContext.dataStore.data.first() }

    /**
     * Writes the value and its type entry in one edit, so both are committed together. true is
     * stored as the text "true", which readValue parses back with toBoolean.
     */
    private fun putBoolean(
        key: String,
        value: Boolean
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                // DataStore holds only strings here, so the encrypted bytes are Base64-encoded
                // before being stored.
                val encryptedVal = encrypt(cipher, value.toString().toByteArray())
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "BOOLEAN"
            }
        }
    }

    /**
     * Stored as decimal text, for example 42 becomes "42", which readValue parses with toInt.
     */
    private fun putInt(
        key: String,
        value: Int
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                val encryptedVal = encrypt(cipher, value.toString().toByteArray())
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "INT"
            }
        }
    }

    /**
     * Stored as Float.toString text, for example 1.5f becomes "1.5", which readValue parses with
     * toFloat.
     */
    private fun putFloat(
        key: String,
        value: Float
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                val encryptedVal = encrypt(cipher, value.toString().toByteArray())
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "FLOAT"
            }
        }
    }

    /**
     * Stored as the decimal text of the raw bits, not the number itself. For example, 1.0 has bits
     * 0x3FF0000000000000 and is stored as "4607182418800017408", so the exact bit pattern is
     * restored on reading.
     */
    private fun putDouble(
        key: String,
        value: Double
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                val encryptedVal = encrypt(cipher, value.toRawBits().toString().toByteArray())
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "DOUBLE"
            }
        }
    }

    /**
     * The text is encrypted as UTF-8 bytes, and readValue decodes it with UTF_8.
     */
    private fun putString(
        key: String,
        value: String
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                val encryptedVal = encrypt(cipher, value.toByteArray())
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "STRING"
            }
        }
    }

    /**
     * Raw bytes are encrypted directly, with no text conversion.
     */
    private fun putBlob(
        key: String,
        value: ByteArray
    ) {
        runBlocking {
            androidContext.dataStore.edit { prefs ->
                val cipher = getCipher()
                val encryptedVal = encrypt(cipher, value)
                prefs[stringPreferencesKey(key)] = Base64.encodeToString(encryptedVal, Base64.DEFAULT)
                prefs[stringPreferencesKey("$key$SUFFIX")] = "BLOB"
            }
        }
    }

    /**
     * Removes every value and type entry, but leaves the config store alone.
     */
    private fun clearStore() {
        runBlocking {
            androidContext.dataStore.edit {
                it.clear()
            }
        }
    }

    private fun clearConfigStore() {
        runBlocking {
            androidContext.dataStoreConfig.edit { it.clear() }
        }
    }

    /**
     * The path matches the one preferencesDataStore uses for this store name, so this removes the
     * file behind dataStore. File.delete returns false without throwing if the file is absent.
     */
    private fun deleteLegacyStore() {
        val legacyFile = File(androidContext.filesDir.resolve("datastore"), "$ENCRYPTED_DATASTORE_NAME.preferences_pb")
        legacyFile.delete()
    }

    private fun deleteLegacyConfigStore() {
        androidContext.filesDir.listFiles()
        // The same path rule as deleteLegacyStore, applied to the config store file.
        val legacyFile = File(androidContext.filesDir.resolve("datastore"), "$ENCRYPTED_DATASTORE_CONFIG_NAME.preferences_pb")
        legacyFile.delete()
    }

    /**
     * Compares the stored companion type with the requested type. A missing or unknown type entry
     * makes valueOf throw, and get's catch reports that as 900605. A mismatch sets error 900603
     * and leaves the result untouched.
     */
    private fun isTypeMatching(context: Context): Boolean {
        val blobValue = readPreferences()[stringPreferencesKey(context.keypath + SUFFIX)]
        val valueType = ValueType.valueOf(blobValue ?: "")
        if (context.expectedType != valueType) {
            context.setError(
                900603,
                MODULE_NAME,
                "Stored type for key '${context.keypath}' was $valueType, but requested type was ${context.expectedType}"
            )
            return false
        }
        return true
    }

    /**
     * A plain keypath is decrypted only when present and of the requested type; an absent key gets
     * an unmodified result. Metadata keypaths with a metadata specifier are answered by
     * getPrincipalKey, and other metadata keypaths are left unmodified. Any exception becomes
     * error 900605.
     */
    override fun get(context: Context?) {
        if (context == null) return
        try {
            if (!context.hasMetadataIndicator()) {
                val prefs = readPreferences()
                if (prefs.contains(stringPreferencesKey(context.keypath))) {
                    if (isTypeMatching(context)) {
                        context.result = readValue(context.keypath, context.expectedType)
                    }
                } else {
                    context.setUnmodifiedResult()
                }
            } else if (MetadataSpecifiers.isMetadata(context.specifier)) {
                getPrincipalKey(context)
            } else {
                context.setUnmodifiedResult()
            }
        } catch (e: Exception) {
            log(LoggerLevel.error, "EncryptedPreferencesProvider.get() failed. ${e.message}\n ${e.stackTraceToString()}")
            context.setError(
                900605,
                MODULE_NAME,
                "EncryptedPreferencesProvider.get() failed. ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * Forces the next loadKeys to rebuild the list from the store.
     */
    private fun resetKeys() {
        synchronized(lock) {
            cachedKeys = null
        }
    }

    /**
     * There is no catch here, so a failed read propagates to the caller. A null keypath is looked
     * up under an empty key name.
     */
    override fun exists(context: Context?) {
        if (context == null) return
        val prefs = readPreferences()
        context.result = Value.createWithBool(prefs.contains(stringPreferencesKey(context.keypath ?: "")))
    }

    /**
     * Updates the cached list first, then edits the store, and reports true whether or not the key
     * existed. Any exception becomes error 900605.
     */
    override fun remove(context: Context?) {
        if (context == null) return
        try {
            synchronized(lock) {
                cachedKeys?.remove(context.keypath)
            }
            runBlocking {
                androidContext.dataStore.edit { prefs ->
                    prefs.remove(intPreferencesKey(context.keypath))
                }
            }

            context.result = Value.createWithBool(true)
        } catch (e: Exception) {
            log(LoggerLevel.error, "EncryptedPreferencesProvider.remove() failed. ${e.stackTraceToString()}")
            context.setError(
                900605,
                MODULE_NAME,
                "EncryptedPreferencesProvider.remove() failed. ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * The value to store arrives in context.result, and on success the result is then marked
     * unmodified. Metadata keypaths are rejected with 900604. A null keypath throws at the !! and
     * is reported as 900605.
     */
    override fun set(context: Context?) {
        if (context == null) return
        try {
            if (!context.hasMetadataIndicator()) {
                val keypath = context.keypath

                val prefs = readPreferences()

                // Only a key not yet stored is appended, so overwriting a value adds no duplicate
                // to the cached list.
                if (!prefs.contains(stringPreferencesKey(keypath!!))) {
                    synchronized(lock) {
                        cachedKeys?.add(keypath)
                    }
                }

                when (context.result.type) {
                    // A NIL or missing type deletes the key through remove. The true result that
                    // remove sets is then replaced by setUnmodifiedResult.
                    ValueType.NIL, null -> {
                        remove(context)
                    }

                    ValueType.BOOLEAN -> {
                        putBoolean(keypath, context.result.boolean)
                    }

                    ValueType.DOUBLE -> {
                        putDouble(keypath, context.result.double)
                    }

                    ValueType.FLOAT -> {
                        putFloat(keypath, context.result.float)
                    }

                    ValueType.INT -> {
                        putInt(keypath, context.result.int)
                    }

                    ValueType.STRING -> {
                        putString(keypath, context.result.string)
                    }

                    ValueType.BLOB -> {
                        putBlob(keypath, context.result.blob)
                    }

                    else -> {
                    }
                }

                context.setUnmodifiedResult()
            } else {
                context.setError(
                    900604,
                    MODULE_NAME,
                    "metadata keypaths are read only"
                )
            }
        } catch (e: Exception) {
            log(LoggerLevel.error, "EncryptedPreferencesProvider.set() failed. ${e.message}\n ${e.stackTraceToString()}")
            context.setError(
                900605,
                MODULE_NAME,
                "EncryptedPreferencesProvider.set() failed. ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * Returns 1 or 0, because one keypath maps to at most one value entry.
     */
    override fun count(context: Context?) {
        if (context == null) return
        try {
            val prefs = readPreferences()
            context.result = Value.createWithInt(if (prefs.contains(stringPreferencesKey(context.keypath ?: ""))) 1 else 0)
        } catch (e: Exception) {
            log(LoggerLevel.error, "EncryptedPreferencesProvider.count() failed. ${e.stackTraceToString()}")
            context.setError(
                900605,
                MODULE_NAME,
                "EncryptedPreferencesProvider.count() failed. ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * context may be null here, so every use is null-safe. The clear command empties the cache but
     * keeps it loaded, because the store it mirrors is empty afterward. full_reset also wipes the
     * config store and the backing files.
     */
    override fun custom(context: Context?) {
        try {
            when (context?.command) {
                COMMAND_CLEAR -> {
                    synchronized(lock) {
                        cachedKeys?.clear()
                    }
                    clearStore()
                }

                COMMAND_FULL_RESET -> resetAll()
            }
            context?.setUnmodifiedResult()
        } catch (e: Exception) {
            log(LoggerLevel.error, "EncryptedPreferencesProvider.custom() failed. ${e.stackTraceToString()}")
            context?.setError(
                900605,
                MODULE_NAME,
                "EncryptedPreferencesProvider.custom() failed. ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * Builds the cache once from the store's entry names. Any name containing SUFFIX is dropped,
     * so "a.b" and its type entry yield only "a.b".
     */
    private fun loadKeys() {
        synchronized(lock) {
            if (cachedKeys == null) {
                val keys =
                    readPreferences()
                        .asMap()
                        .keys
                        .map { it.name }
                        .filterNot { it.contains(SUFFIX) }
                cachedKeys = keys.toMutableList()
            }
        }
    }

    /**
     * Collects cached keys that start with the principal and are strictly longer than it, in cache
     * order, then returns the one at arrayIndex. For example, principal "net." with keys ["net.a",
     * "net.b", "other"] gives "net.b" for index 1 and a null value for index 2 or for a negative
     * index.
     */
    private fun getPrincipalKey(context: Context) {
        val keys = mutableListOf<String>()
        loadKeys()
        synchronized(lock) {
            for (key in cachedKeys!!) {
                if (key.length > context.principal.length && key.startsWith(context.principal)) {
                    keys.add(key)
                }
            }
        }
        if (context.arrayIndex >= 0 && context.arrayIndex < keys.size) {
            context.result = Value.createWithString(keys[context.arrayIndex.toInt()])
        } else {
            context.result = Value.createWithNull()
        }
    }

    // Doubles are stored as the decimal text of their raw IEEE 754 bits
    private fun Double.toRawBits(): Long = java.lang.Double.doubleToRawLongBits(this)

    /**
     * A null argument maps to bits 0, which is 0.0.
     */
    private fun longBitsToDouble(bits: Long?): Double = java.lang.Double.longBitsToDouble(bits ?: 0L)

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Reads a fresh snapshot, Base64-decodes the entry, decrypts it and parses it according to the
     * type. If the entry is absent from that snapshot, it returns -1, 0f, 0.0, false, an empty
     * string or an empty blob. A malformed number throws NumberFormatException.
     */
    private fun readValue(
        keyPath: String,
        type: ValueType
    ): Value {
        val prefs = readPreferences()
        val cipher = getCipher()
        return when (type) {
            ValueType.INT -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithInt(finalValue.toString(Charsets.UTF_8).toInt())
                } ?: Value.createWithInt(-1)
            }

            ValueType.FLOAT -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithFloat(finalValue.toString(Charsets.UTF_8).toFloat())
                } ?: Value.createWithFloat(.0f)
            }

            ValueType.DOUBLE -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithDouble(longBitsToDouble(finalValue.toString(Charsets.UTF_8).toLong()))
                } ?: Value.createWithDouble(.0)
            }

            ValueType.BOOLEAN -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithBool(finalValue.toString(Charsets.UTF_8).toBoolean())
                } ?: Value.createWithBool(false)
            }

            ValueType.STRING -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithString(finalValue.toString(Charsets.UTF_8))
                } ?: Value.createWithString("")
            }

            ValueType.BLOB -> {
                val encryptedData = prefs[stringPreferencesKey(keyPath)]
                encryptedData?.let {
                    val decodedData = Base64.decode(it, Base64.DEFAULT)
                    val finalValue = decrypt(cipher, decodedData)
                    Value.createWithBlob(finalValue)
                } ?: Value.createWithBlob("".toByteArray())
            }

            else -> {
                // Any type not listed above is resolved from the type entry stored for the key.
                readTypedValue(keyPath)
            }
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Reads a value using its own stored type instead of a requested one. check raises
     * IllegalStateException when the stored type is NIL, and a missing or unknown type entry makes
     * valueOf throw.
     */
    fun readTypedValue(key: String): Value {
        val valueType = ValueType.valueOf(readPreferences()[stringPreferencesKey(key + SUFFIX)] ?: "")
        check(valueType != ValueType.NIL) { "got NIL type for $key" }
        return readValue(key, valueType)
    }

    /**
     * Called from init and by the full_reset command. The cache is dropped and both stores are
     * cleared through DataStore before their backing files are deleted.
     */
    private fun resetAll() {
        resetKeys()
        clearStore()
        clearConfigStore()
        deleteLegacyStore()
        deleteLegacyConfigStore()
    }
}
