/*
 * Encrypts and decrypts byte arrays with AES/GCM/NoPadding and packs the result in a
 * self-describing format: the emptyBytes prefix, one byte for the IV length, one byte for the
 * authentication tag length, the IV, then the cipher text with its tag. decrypt reads those
 * headers back to rebuild the GCMParameterSpec, so it only accepts output shaped like encrypt's.
 * Both methods turn the listed JCA and array errors into a reported, logged null, and report then
 * rethrow any other exception. createCipher instead builds a Cipher from a caller-supplied IV and
 * wraps key and authentication failures in SDKAndroidKeystoreException.
 */
package app.crypto

import android.content.Context
import android.security.keystore.UserNotAuthenticatedException
import app.di2.KoinSetup
import app.util.Logger2
import app.util.PreferenceErrorReporter
import com.lanrilor.crypto.SDKAndroidKeystoreException
import com.lanrilor.storage.PreferenceErrorListener
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec

/**
 * Written as the first bytes of every encrypt output; decrypt skips this many bytes without
 * comparing them.
 */
private val emptyBytes: ByteArray = SecurityConstants.getEmptyBytes()
private val tag: String = SecurityConstants.getTag()

abstract class AesGcmCrypto {

    internal companion object {
        /**
         * Decrypt the data using AES-GCM.
         *
         * @param cipherTextWithHeaders cipher text to be decrypted (MUST BE the full encrypted cipher text with headers)
         * @param key secret key used for decyption
         *
         * @return the decrypted plain text or null in case of error
         */
        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun decrypt(
                cipherTextWithHeaders: ByteArray,
                key: Key
        ): ByteArray? {
            try {

                // Decrypt text
                val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")

                // Read size of iv and size of the authentication tag
                var currentOffset: Int = emptyBytes.size
                // The two header bytes are signed, so a length byte above 127 reads as negative
                // and ends in NegativeArraySizeException or IllegalArgumentException, both caught
                // below and turned into null.
                val ivSize: Byte = cipherTextWithHeaders[currentOffset++]
                val paddingSize: Byte = cipherTextWithHeaders[currentOffset++]

                // Read iv itself
                val iv = ByteArray(ivSize.toInt())
                // Input shorter than its headers claim fails here or at the header reads with an
                // index exception, which is also mapped to null.
                System.arraycopy(cipherTextWithHeaders, currentOffset, iv, 0, ivSize.toInt())
                currentOffset += iv.size

                // Init cipher
                val gcmParameterSpec = GCMParameterSpec(paddingSize * 8, iv)
                // The tag length byte counts bytes and GCMParameterSpec wants bits, so a stored 16
                // becomes 128.
                cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec)

                // Decrypt cipher text
                val cipherTextWithoutHeaders = ByteArray(cipherTextWithHeaders.size - currentOffset)
                // Everything after the IV is cipher text plus tag; doFinal checks the tag and
                // throws BadPaddingException (AEADBadTagException) on a mismatch, which becomes
                // null.
                System.arraycopy(cipherTextWithHeaders, currentOffset, cipherTextWithoutHeaders, 0, cipherTextWithHeaders.size - currentOffset)
                return cipher.doFinal(cipherTextWithoutHeaders)

            } catch (e: java.lang.Exception) {
                when (e) {
                    is NoSuchAlgorithmException,
                    is NoSuchPaddingException,
                    is InvalidKeyException,
                    is InvalidAlgorithmParameterException,
                    is IllegalBlockSizeException,
                    is BadPaddingException,
                    is java.lang.NegativeArraySizeException,
                    is IllegalArgumentException,
                    is ArrayIndexOutOfBoundsException,
                    is IndexOutOfBoundsException,
                    is ArrayStoreException,
                    is IllegalStateException -> {
                        // The Context is resolved from KoinSetup on each failure, so the container
                        // must be set up before this runs.
                        PreferenceErrorReporter.reportMessages(
                            KoinSetup.resolve(Context::class.java) as Context,
                            PreferenceErrorListener.PreferenceErrorCode.CIPHER_ENCRYPT_DECRYPT_ERROR,
                            "Error decrypting cipher text " + e.message
                        )
                        Logger2.error(tag, "Error decrypting cipher text", e)
                        return null
                    }
                    else -> {
                        PreferenceErrorReporter.reportMessages(
                            KoinSetup.resolve(Context::class.java) as Context,
                            PreferenceErrorListener.PreferenceErrorCode.CIPHER_ENCRYPT_DECRYPT_ERROR,
                            "Error decrypting " + e.message
                        )
                        // Any exception outside the list is reported and then propagates to the
                        // caller.
                        throw e
                    }
                }
            }
        }

        /**
         * Encrypt the data using AES-GCM.
         *
         * @param plainText text to be encrypted
         * @param key secret key to be used for encryption
         *
         * @return the encrypted data or null in case of error
         */
        @JvmStatic
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun encrypt(plainText: ByteArray, key: Key): ByteArray? {
            try {

                // Encrypt text
                val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // No IV is passed, so the provider generates one; it is read back from cipher.iv
                // for the header.
                cipher.init(Cipher.ENCRYPT_MODE, key)
                // Worked example: for a 10-byte input and a provider IV of 12 bytes with a 16-byte
                // tag, encrypted is 26 bytes, the tag length byte is 26 - 10 = 16, and the buffer
                // holds emptyBytes.size + 2 + 12 + 26 bytes.
                val encrypted = cipher.doFinal(plainText)

                // Build buffer for text with headers and return it
                val headersToEncryptedText = ByteBuffer
                        .allocate(emptyBytes.size + 2 + cipher.iv.size + encrypted.size)
                        .put(emptyBytes)
                        .put(cipher.iv.size.toByte())
                        .put((encrypted.size - plainText.size).toByte())
                        .put(cipher.iv)
                        .put(encrypted)
                        .array()
                // The buffer is sized exactly, so array() returns the whole backing array with no
                // spare bytes.
                return headersToEncryptedText

            } catch (e: java.lang.Exception) {
                // Unlike decrypt, this list leaves out InvalidAlgorithmParameterException and the
                // index exceptions, so those are rethrown.
                when (e) {
                    is NoSuchAlgorithmException,
                    is NoSuchPaddingException,
                    is InvalidKeyException,
                    is IllegalBlockSizeException,
                    is BadPaddingException,
                    is java.lang.NegativeArraySizeException,
                    is IllegalArgumentException,
                    is IllegalStateException -> {
                        PreferenceErrorReporter.reportMessages(
                            KoinSetup.resolve(Context::class.java) as Context,
                            PreferenceErrorListener.PreferenceErrorCode.CIPHER_ENCRYPT_DECRYPT_ERROR,
                            "Error encrypting plain text " + e.message
                        )
                        Logger2.error(tag, "Error encrypting plain text", e)
                        return null
                    }
                    else -> {
                        PreferenceErrorReporter.reportMessages(
                            KoinSetup.resolve(Context::class.java) as Context,
                            PreferenceErrorListener.PreferenceErrorCode.CIPHER_ENCRYPT_DECRYPT_ERROR,
                            "Error encrypting " + e.message
                        )
                        throw e
                    }
                }
            }
        }

        /**
         * Create Cipher for encrypt/decrypt/wrap operation of passed in [secretKey].
         *
         * @param cipherOp encrypt, decrypt or wrap mode
         * @param secretKey secret key to be used in encrypt/decrypt operations
         * @param iv Initialization Vector (IV) to be used for encrypt/decrypt operations
         *
         * @return constructed Cipher Object
         */
        @Throws(SDKAndroidKeystoreException::class)
        fun createCipher(
            cipherOp: Int, secretKey: Key, iv: ByteArray
        ): Cipher {
            val cipher: Cipher
            try {
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // All three accepted modes use the same spec, with the tag length set to the IV
                // length in bits: a 12-byte IV gives a 96-bit tag.
                val gcmParameterSpec: GCMParameterSpec = when (cipherOp) {
                    Cipher.ENCRYPT_MODE -> GCMParameterSpec(iv.size * 8, iv)
                    Cipher.DECRYPT_MODE -> GCMParameterSpec(iv.size * 8, iv)
                    Cipher.WRAP_MODE -> GCMParameterSpec(iv.size * 8, iv)
                    else -> throw SDKAndroidKeystoreException("Unsupported Cipher mode!")
                }
                cipher.init(cipherOp, secretKey, gcmParameterSpec)
                return cipher
            } catch (e: java.lang.Exception) {
                // Every failure is logged as a warning first, including the unsupported-mode
                // exception thrown inside the try.
                Logger2.warning(tag, "Exception caught while getting Cipher=$e")
                // Key, parameter and user-authentication failures are wrapped with their cause;
                // everything else, including that SDKAndroidKeystoreException, is rethrown
                // unchanged.
                when (e) {
                    is InvalidKeyException, is InvalidAlgorithmParameterException, is UserNotAuthenticatedException -> throw SDKAndroidKeystoreException(
                        "Cipher operation Exception", e)
                    else -> throw e
                }

            }
        }
    }
}
