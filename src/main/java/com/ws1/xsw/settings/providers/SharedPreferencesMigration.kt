/*
 * Migrates entries from an encrypted SharedPreferences store into a DataStore Preferences file,
 * re-encrypting values with the cipher from getCipher and Base64-encoding them as strings.
 * DataStore runs migrate only when shouldMigrate finds shared_prefs/{fileName}.xml, and cleanUp
 * deletes that file. If a keystore key or the stored legacy key entry is present, the key is
 * deleted, the file removed and the data returned unchanged.
 */
package com.ws1.xsw.settings.providers

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LoggerKt.log
import crypto.KeyStoreManager
import crypto.AesGcmKt.encrypt
import crypto.EncryptedPrefsKt.getEncryptedPreferences
import java.io.File

class SharedPreferencesMigration(private val context: Context,
                                 private val fileName: String,
                                 private val getCipher: () -> EncryptedPreferencesProvider.AESCipher) : DataMigration<Preferences> {
    override suspend fun migrate(currentData: Preferences): Preferences {
        try {
            val encPrefs = getEncryptedPreferences(context)
            val keyFound = KeyStoreManager.hasKey()
            val legacyPrefKeyFound = encPrefs.contains(stringPreferencesKey("com.vmware.xsw.settings.providers.EncryptedPreferencesProvider.key").name)
            // In this legacy case the old entries are not copied at all; deleting the key and the
            // file leaves them behind.
            if (keyFound || legacyPrefKeyFound) {
                Log.e("EncSharedPrefMigration", "Legacy Master Key Found: $keyFound, Legacy Pref Key found: $legacyPrefKeyFound")
                KeyStoreManager.deleteKey()
                cleanUp()
                return currentData
            }

            val mutablePreferences = currentData.toMutablePreferences()
            // The cipher is only fetched once the legacy check has passed.
            val cipher = getCipher()
            val allEntries = encPrefs.all.entries
            allEntries.asIterable().forEach {
                (prefKey, prefValue) ->
                if (prefValue is String) {
                    // Entries whose name contains __epp_internal_type are copied as plain strings,
                    // while all other strings are encrypted.
                    mutablePreferences[stringPreferencesKey(prefKey)] = if (prefKey.contains("__epp_internal_type")) {
                        prefValue
                    } else {
                        Base64.encodeToString(encrypt(cipher, prefValue.toByteArray()), Base64.DEFAULT)
                    }
                } else {
                    // Non-string values are stored through their toString text, so every migrated
                    // entry becomes a string key.
                    mutablePreferences[stringPreferencesKey(prefKey)] =
                        Base64.encodeToString(encrypt(cipher, prefValue.toString().toByteArray()), Base64.DEFAULT)
                }
            }
            return mutablePreferences.toPreferences()
        } catch (e:Exception) {
            log(LoggerLevel.error, "Failed to migrate data from SharedPreferences. Exception: ${e.stackTraceToString()}")
            // Any failure still deletes the source file and keeps the existing DataStore data as
            // it was.
            cleanUp()
            return currentData
        }
    }

    override suspend fun shouldMigrate(currentData: Preferences): Boolean {
        // The file is resolved under the parent of filesDir, the app's data directory, next to
        // files.
        return File(context.filesDir.parentFile?.resolve("shared_prefs"), "$fileName.xml").exists()
    }

    override suspend fun cleanUp() {
        val prefFile = File(context.filesDir.parentFile?.resolve("shared_prefs"), "$fileName.xml")
        prefFile.delete()
    }
}
