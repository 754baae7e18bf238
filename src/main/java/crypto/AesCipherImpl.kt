package crypto

import android.content.Context
import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ws1.xsw.settings.providers.EncryptedPreferencesProvider
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The AES-GCM cipher of the encrypted preferences: its 256-bit key is made once and kept in the
 * provider's config store (not under the legacy key entry the provider wipes).
 */
class AesCipherImpl(private val context: Context, private val config: DataStore<Preferences>) :
    EncryptedPreferencesProvider.AESCipher {

    private val keyEntry = stringPreferencesKey("aes_gcm_key")

    @Volatile
    private var key: SecretKey? = null

    override fun build(): Cipher = Cipher.getInstance("AES/GCM/NoPadding")

    @Synchronized
    fun getKey(): SecretKey = key ?: runBlocking {
        val stored = config.data.first()[keyEntry]
        val secret = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.DEFAULT), "AES")
        } else {
            val generated = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            config.edit { it[keyEntry] = Base64.encodeToString(generated.encoded, Base64.DEFAULT) }
            generated
        }
        secret.also { key = it }
    }
}
