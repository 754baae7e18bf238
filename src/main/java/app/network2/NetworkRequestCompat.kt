/*
 * Holds an optional value typed as Any and compares and hashes by that value. getWrapped casts it
 * to NetworkRequest and throws ClassCastException if a non-null value of another type is held.
 */
package app.network2

import android.net.NetworkRequest
import app.browser.util2.LogTagBuilder

class NetworkRequestCompat(private val wrapped: Any? = null) {

    fun getWrapped(): NetworkRequest? {
        return wrapped as NetworkRequest?
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkRequestCompat) return false

        if (wrapped != other.wrapped) return false

        return true
    }

    override fun hashCode(): Int {
        return wrapped?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NetworkRequestCompat(wrapped=$wrapped)"
    }

    companion object {
        val TAG: String = LogTagBuilder.tagFor("NetworkRequestCompat")
    }
}
