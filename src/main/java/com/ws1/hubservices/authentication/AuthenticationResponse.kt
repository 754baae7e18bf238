/*
 * Holds tokens parsed from snake_case JSON; expires_in is seconds, converted to milliseconds when
 * a token is built.
 */
package com.ws1.hubservices.authentication

import com.google.gson.annotations.SerializedName

data class AuthenticationResponse(
    @SerializedName("access_token")
    val access: String,
    @SerializedName("refresh_token")
    val refresh: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiration: Long)
