/*
 * Builds authentication header values for upload requests from the token held by LutManager, which
 * is read again on every call. The auth key hashes the credential with a fresh random term through
 * an OpenSSLCryptUtil instance that is created on first use. The header counts as valid only when
 * the trimmed token is non-blank. The body setters only log, and getBodyHash throws.
 */
package com.lanrilor.net

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.log.lut.LutManager
import app.util.Logger2 as Logger
import java.util.UUID

class LUTHeader(group: String, deviceUID: String) : BaseHMACHeader(group, deviceUID) {

    /**
     * Defers getInstance until first use, then keeps returning the same instance.
     */
    private val lazyCryptUtil: Lazy<OpenSSLCryptUtil> = lazy {
        OpenSSLCryptUtil.getInstance()
    }

    private val cryptUtil
        get() = lazyCryptUtil.value

    override fun isReady(): Boolean = false

    /*
    Hashes the encoded signature together with a random term; the term is appended in clear text
    */
    override fun getAuthKey(): String {
        // When cryptUtil is null the block is skipped and an empty string is returned.
        cryptUtil?.run {
            // A new UUID on each call makes successive auth keys differ even for the same token.
            val clearCodeTerm = UUID.randomUUID().toString()
            val unhashedCode = String.format("", getCredential(), clearCodeTerm)
            val hashedString = generateSHA256String(unhashedCode.toByteArray(Charsets.UTF_8))

            return String.format("", hashedString, clearCodeTerm)
        }
        return ""
    }

    override fun getCredential(): String =
        LutManager.getLogUploadToken()?.token?.trim()
            ?: ""

    /**
     * Joins type and token with one space without trimming, unlike getCredential; empty when no
     * token object exists.
     */
    override fun getAuthorization(): String =
        LutManager.getLogUploadToken()?.run { "$type $token" } ?: ""

    override fun getBodyHash(): String = throw RuntimeException("Unintended call")

    override fun setBody(body: Any?) {
        Logger.log("LUTHeader", "Unintended call to setRequestBody")
    }

    override fun setBodyWithType(body: Any?, contentType: String?) {
        Logger.log("LUTHeader", "Unintended call to setRequestBody with parameters")
    }

    /**
     * getCredential yields an empty string when the token is absent, so that case is invalid.
     */
    override fun isValid(): Boolean {
        return getCredential().isNotBlank()
    }
}
