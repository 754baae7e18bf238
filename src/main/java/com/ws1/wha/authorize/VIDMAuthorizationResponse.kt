package com.ws1.wha.authorize

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// Parser for the authentication response
@Keep
data class VIDMAuthorizationResponse(
    @SerializedName("scope") val scope: String?,
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("token_type") val tokenType: String?,
    @SerializedName("expires_in") val expiresIn: Long?,
    @SerializedName("id_token") val idToken: String)
