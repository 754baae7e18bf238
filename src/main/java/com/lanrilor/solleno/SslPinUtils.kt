package com.lanrilor.solleno

import android.util.Base64
import java.security.MessageDigest

/** Public key pins: the Base64 SHA-256 hash of a key's encoded (SubjectPublicKeyInfo) form. */
object SslPinUtils {
    @JvmStatic
    fun computePin(encodedPublicKey: ByteArray): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(encodedPublicKey), Base64.NO_WRAP)
}
