/*
 * Tags javascript: URLs with a fresh random nonce inside a trailing comment, and later accepts
 * only URLs whose nonce is still held in the bounded nonceList.
 */
package com.bradaria.websdk.utility

import android.util.Base64

import java.security.SecureRandom

object BrowserSDKJavascriptLoadManager {
    val nonceList = mutableListOf<String>()

    @JvmStatic
    @Synchronized
    fun addNonceForJavaScript(script: String): String {
        return if (script.startsWith(JAVASCRIPT_PREFIX)) {
            // The nonce follows // so the script itself runs unchanged.
            script + "//" + NONCE_IDENTIFIER + getNewNonce() + NONCE_IDENTIFIER
        } else {
            script
        }
    }

    private fun generateRandomState(): String {
        // 32 random bytes in unpadded URL-safe Base64 give a 43-character token.
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun getNewNonce(): String {
        // Generating Nonce which is not already existing
        var nonce = generateRandomState()
        while (nonceList.contains(nonce)) {
            nonce = generateRandomState()
        }
        addNonce(nonce)
        return nonce
    }

    @JvmStatic
    @Synchronized
    fun isWhitelistedJavascript(url: String): Boolean {
        // Takes the text between the first two identifiers; if that is empty, as when only one
        // identifier appears, the URL is rejected.
        return url.startsWith(JAVASCRIPT_PREFIX) &&
            url.contains(NONCE_IDENTIFIER) &&
            url.substringAfter(NONCE_IDENTIFIER, "")
                .substringBefore(NONCE_IDENTIFIER, "")
                .let {
                    if (it.isNotEmpty()) {
                        nonceList.contains(it)
                    } else {
                        return false
                    }
                }
    }

    fun addNonce(newNonce: String) {
        // Once MAX_NONCE_COUNT entries exist the oldest is dropped, so an early nonce stops
        // validating.
        if (nonceList.size >= MAX_NONCE_COUNT) {
            nonceList.removeAt(0)
        }
        nonceList.add(newNonce)
    }
}
