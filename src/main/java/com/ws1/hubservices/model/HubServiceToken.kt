/*
 * Holds a hub service access and refresh token with its type, expiry and optional client
 * credentials; expiration can be changed only inside the module.
 */
package com.ws1.hubservices.model

import androidx.annotation.Keep

@Keep
class HubServiceToken(
    val accessToken: String,
    val refreshToken: String,
    expiration: Long,
    val type: String,
    val clientID: String? = null,
    val clientSecret: String? = null
) {
    var expiration: Long = expiration
        internal set

    /**
     * Equality and hash use only access token, refresh token, type and expiration, so client ID
     * and secret never affect either.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as HubServiceToken
        return (accessToken == other.accessToken
                && refreshToken == other.refreshToken
                && type == other.type
                && expiration == other.expiration)
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + refreshToken.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + expiration.hashCode()
        return result
    }
}
