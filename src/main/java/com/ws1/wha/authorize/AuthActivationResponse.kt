package com.ws1.wha.authorize

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// Parser for the activation response
@Keep
data class AuthActivationResponse(@SerializedName("client_id") val clientID: String,
                                  @SerializedName("client_secret") val clientSecret: String)
