package util

import android.util.Base64

/**
 * Signing keys that are never trusted, even when a trust table lists them. The excluded keys are
 * hidden values this tree does not hold, so the set is empty.
 */
object KeyExclusions {

    private val excludedKeys: Set<String> = emptySet()

    fun isExcluded(publicKey: ByteArray): Boolean =
        Base64.encodeToString(publicKey, Base64.NO_WRAP) in excludedKeys
}
