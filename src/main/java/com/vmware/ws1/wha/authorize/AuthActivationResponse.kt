/*
 * Holds the client credentials from an activation reply, mapped from snake_case JSON keys.
 */
package com.vmware.ws1.wha.authorize

import com.google.gson.annotations.SerializedName

data class AuthActivationResponse(
    @SerializedName("client_id")
    val clientID: String,
    @SerializedName("client_secret")
    val clientSecret: String
)
