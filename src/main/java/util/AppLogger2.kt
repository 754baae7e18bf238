package util

import android.util.Base64
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil

/**
 * Encrypts a text under a key string and back, as Base64 of the AES cipher text of OpenSSLCryptUtil.
 */
object AppLogger2 {

    @JvmStatic
    fun encrypt(text: String, key: String): String? =
        OpenSSLCryptUtil.getInstance().encryptByte(text.toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8))
            ?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    @JvmStatic
    fun decrypt(text: String, key: String): String? =
        OpenSSLCryptUtil.getInstance().decodeAndDecryptByte(text, key.toByteArray(Charsets.UTF_8))
            ?.let { String(it, Charsets.UTF_8) }
}
